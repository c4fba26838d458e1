/*
 * Gives typed, non-null access to the views of the fragment_v2_messages layout: four filter chips
 * in a chip group, a swipe-refresh container, a RecyclerView and an empty-state panel, all under a
 * LinearLayout root. Both inflate overloads build the view tree and then hand it to bind. bind
 * looks up every view by id and passes them to the private constructor. Code that already holds a
 * view tree can call bind directly. Once built, an instance stays tied to that one tree, since all
 * its fields are final.
 */
package com.dalvaren.qmessage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvaren.qmessage.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class FragmentV2MessagesBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as LinearLayout rather than
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip chipAll;

  @NonNull
  public final Chip chipImage;

  @NonNull
  public final Chip chipText;

  @NonNull
  public final Chip chipVoice;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final ChipGroup filterChipGroup;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private so that instances come only from bind, which passes each argument only after checking
   * it is non-null.
   */
  private FragmentV2MessagesBinding(@NonNull LinearLayout rootView, @NonNull Chip chipAll,
      @NonNull Chip chipImage, @NonNull Chip chipText, @NonNull Chip chipVoice,
      @NonNull LinearLayout emptyState, @NonNull ChipGroup filterChipGroup,
      @NonNull RecyclerView messageList, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.chipAll = chipAll;
    this.chipImage = chipImage;
    this.chipText = chipText;
    this.chipVoice = chipVoice;
    this.emptyState = emptyState;
    this.filterChipGroup = filterChipGroup;
    this.messageList = messageList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentV2MessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without layout params from any container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentV2MessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is asked for. parent only supplies
    // layout params for the root, and inflate then returns the layout's own root instead of
    // parent, which is the view bind needs to search.
    View root = inflater.inflate(R.layout.fragment_v2_messages, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws NullPointerException at this
      // call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentV2MessagesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Each lookup overwrites id before its null check, so at the break id names the first absent
    // view in this order. If chipImage and messageList were both missing, only R.id.chipImage
    // would be reported.
    missingId: {
      id = R.id.chipAll;
      Chip chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipImage;
      Chip chipImage = ViewBindings.findChildViewById(rootView, id);
      if (chipImage == null) {
        break missingId;
      }

      id = R.id.chipText;
      Chip chipText = ViewBindings.findChildViewById(rootView, id);
      if (chipText == null) {
        break missingId;
      }

      id = R.id.chipVoice;
      Chip chipVoice = ViewBindings.findChildViewById(rootView, id);
      if (chipVoice == null) {
        break missingId;
      }

      id = R.id.emptyState;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.filterChipGroup;
      ChipGroup filterChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterChipGroup == null) {
        break missingId;
      }

      id = R.id.messageList;
      RecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast needs the passed root to be a LinearLayout; any other type throws
      // ClassCastException even after all eight lookups succeed.
      return new FragmentV2MessagesBinding((LinearLayout) rootView, chipAll, chipImage, chipText,
          chipVoice, emptyState, filterChipGroup, messageList, swipeRefresh);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message shows
    // a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
