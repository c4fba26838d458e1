package com.dalvaren.qmessage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalvaren.qmessage.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.jitsi.meet.sdk.JitsiMeetView;

/**
 * Base type for R.layout.activity_main, a DrawerLayout holding the toolbar, the fragment
 * container, the conference view, the bottom navigation and the side menu. It declares no binding
 * variables.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final JitsiMeetView jitsiView;

  /**
   * The included side_menu, bound through its own view binding.
   */
  @NonNull
  public final SideMenuBinding leftDrawerMenu;

  @NonNull
  public final MaterialToolbar topAppBar;

  @NonNull
  public final ImageView topbarLogo;

  /**
   * The view arguments must come in the same order as the fields above.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView bottomNav, TextView companyName, DrawerLayout drawerLayout,
      FrameLayout fragmentContainer, JitsiMeetView jitsiView, SideMenuBinding leftDrawerMenu,
      MaterialToolbar topAppBar, ImageView topbarLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNav = bottomNav;
    this.companyName = companyName;
    this.drawerLayout = drawerLayout;
    this.fragmentContainer = fragmentContainer;
    this.jitsiView = jitsiView;
    this.leftDrawerMenu = leftDrawerMenu;
    this.topAppBar = topAppBar;
    this.topbarLogo = topbarLogo;
  }

  /**
   * Inflates without a parent, with the default binding component.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated activity_main layout.
   */
  public static ActivityMainBinding bind(@NonNull View view) {
    return (ActivityMainBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_main);
  }
}
