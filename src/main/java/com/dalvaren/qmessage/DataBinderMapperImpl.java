/*
 * Translates between layout resource ids, root-view tags and binding-variable ids for the app's
 * four data binding layouts. getDataBinder maps the resource id to a small internal constant
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag and builds the matching
 * Impl. getLayoutId goes the other way, from tag to resource id, and convertBrIdToString turns BR
 * ids into names. All tables are static and filled once in static initializers; the two nested
 * holder classes build theirs only when first used.
 */
package com.dalvaren.qmessage;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvaren.qmessage.databinding.ActivityLoginBindingImpl;
import com.dalvaren.qmessage.databinding.ActivityMainBindingImpl;
import com.dalvaren.qmessage.databinding.FragmentHomeBindingImpl;
import com.dalvaren.qmessage.databinding.FragmentV2HomeBindingImpl;

import java.util.HashMap;

/**
 * Maps the app's data binding layouts to their binding classes. A layout's root view carries the
 * tag "layout/<name>_0", which is checked before the Impl is built; layouts not listed here give
 * null, so DataBindingUtil tries the next mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * "not a layout of this mapper".
   */
  private static final int LAYOUT_ACTIVITYLOGIN = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_FRAGMENTHOME = 3;

  private static final int LAYOUT_FRAGMENTV2HOME = 4;

  /**
   * Keyed by R.layout id, valued by the constants above; the capacity of 4 matches the four
   * entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_v2_home, LAYOUT_FRAGMENTV2HOME);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.fragment_home gives 3 and reaches the fragment_home case; any other
    // layout, such as activity_splash, gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only a view inflated from the data binding form of one of these layouts carries the tag
      // checked below.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the whole tag; for R.layout.activity_login with the tag
      // "layout/activity_main_0", the code throws rather than building a binding over the wrong
      // views.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTV2HOME: {
          if ("layout/fragment_v2_home_0".equals(tag)) {
            return new FragmentV2HomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_v2_home is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Only <merge> layouts bind several root views, and none of the app's data binding layouts is
   * one.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0 without a map lookup.
    if (tag == null) {
      return 0;
    }
    // The tag must match exactly, "_0" suffix included; an unknown tag makes get return null,
    // which is turned into 0 instead of being unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0..3 give null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class, so this table is built only when convertBrIdToString first runs.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.homeViewModel, "homeViewModel");
      sKeys.put(BR.sharedViewModel, "sharedViewModel");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  /**
   * Reverse of the tag checks in getDataBinder; the strings here and there must stay identical.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_v2_home_0", R.layout.fragment_v2_home);
    }
  }
}
