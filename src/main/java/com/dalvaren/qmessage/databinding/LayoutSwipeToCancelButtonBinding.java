/*
 * Binds the layout_swipe_to_cancel_button views to typed fields: a back pane, a drag container,
 * two images and two text views. Its views are inflated straight into a parent the caller
 * supplies, and that parent itself becomes the binding's root. bind searches the given root for
 * the six ids and reports the first one that is absent.
 */
package com.dalvaren.qmessage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvaren.qmessage.R;

public final class LayoutSwipeToCancelButtonBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view was passed to bind, which, coming from
   * inflate, is the caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout backPane;

  @NonNull
  public final LinearLayout drag;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView time;

  private LayoutSwipeToCancelButtonBinding(@NonNull View rootView, @NonNull FrameLayout backPane,
      @NonNull LinearLayout drag, @NonNull ImageView icon, @NonNull ImageView imageButton,
      @NonNull TextView text, @NonNull TextView time) {
    this.rootView = rootView;
    this.backPane = backPane;
    this.drag = drag;
    this.icon = icon;
    this.imageButton = imageButton;
    this.text = text;
    this.time = time;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSwipeToCancelButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so a null parent is rejected explicitly before anything
    // is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent. parent, not a fresh root, is
    // then what bind searches and stores.
    inflater.inflate(R.layout.layout_swipe_to_cancel_button, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutSwipeToCancelButtonBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // If image_button and time are both absent, the break leaves id at R.id.image_button.
    missingId: {
      id = R.id.back_pane;
      FrameLayout backPane = ViewBindings.findChildViewById(rootView, id);
      if (backPane == null) {
        break missingId;
      }

      id = R.id.drag;
      LinearLayout drag = ViewBindings.findChildViewById(rootView, id);
      if (drag == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image_button;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // No cast here: rootView is stored as given, so any view containing these six ids is
      // accepted.
      return new LayoutSwipeToCancelButtonBinding(rootView, backPane, drag, icon, imageButton, text,
          time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
