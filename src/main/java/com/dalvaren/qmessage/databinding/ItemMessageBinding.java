/*
 * Binds the item_message layout, a MaterialCardView holding a sender name, a timestamp, a message
 * preview, a type icon and an unread dot. The inflate overloads create the card and pass it to
 * bind, which resolves the five child views by id before constructing the binding. A view that
 * already exists can go straight to bind.
 */
package com.dalvaren.qmessage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvaren.qmessage.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView messagePreview;

  @NonNull
  public final ImageView messageTypeIcon;

  @NonNull
  public final TextView senderName;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final View unreadDot;

  /**
   * Reached only from bind, after all five views were found.
   */
  private ItemMessageBinding(@NonNull MaterialCardView rootView, @NonNull TextView messagePreview,
      @NonNull ImageView messageTypeIcon, @NonNull TextView senderName, @NonNull TextView timestamp,
      @NonNull View unreadDot) {
    this.rootView = rootView;
    this.messagePreview = messagePreview;
    this.messageTypeIcon = messageTypeIcon;
    this.senderName = senderName;
    this.timestamp = timestamp;
    this.unreadDot = unreadDot;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the card gets no container layout params. The three-argument overload,
    // given a parent and false, gives it params fitting that parent without adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the card, not parent, comes back from inflate for bind to
    // search.
    View root = inflater.inflate(R.layout.item_message, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Lookups run in field order and stop at the first null. For example, a layout lacking both
    // senderName and unreadDot reports only senderName.
    missingId: {
      id = R.id.messagePreview;
      TextView messagePreview = ViewBindings.findChildViewById(rootView, id);
      if (messagePreview == null) {
        break missingId;
      }

      id = R.id.messageTypeIcon;
      ImageView messageTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageTypeIcon == null) {
        break missingId;
      }

      id = R.id.senderName;
      TextView senderName = ViewBindings.findChildViewById(rootView, id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.unreadDot;
      View unreadDot = ViewBindings.findChildViewById(rootView, id);
      if (unreadDot == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a MaterialCardView.
      return new ItemMessageBinding((MaterialCardView) rootView, messagePreview, messageTypeIcon,
          senderName, timestamp, unreadDot);
    }
    // Converts the id to its resource name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
