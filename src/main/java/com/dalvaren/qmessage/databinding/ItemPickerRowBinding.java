/*
 * Binds the item_picker_row layout: a LinearLayout root with a name text, a detail text and a
 * status dot view. Inflating builds the row and passes it to bind. bind checks the three ids in
 * order and constructs the binding only when all are found.
 */
package com.dalvaren.qmessage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvaren.qmessage.R;

public final class ItemPickerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pickerRowDetail;

  @NonNull
  public final TextView pickerRowName;

  @NonNull
  public final View pickerRowStatusDot;

  private ItemPickerRowBinding(@NonNull LinearLayout rootView, @NonNull TextView pickerRowDetail,
      @NonNull TextView pickerRowName, @NonNull View pickerRowStatusDot) {
    this.rootView = rootView;
    this.pickerRowDetail = pickerRowDetail;
    this.pickerRowName = pickerRowName;
    this.pickerRowStatusDot = pickerRowStatusDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickerRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row is detached and carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so that inflate returns the row root; parent, if given, only shapes its
    // layout params.
    View root = inflater.inflate(R.layout.item_picker_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickerRowBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // With both pickerRowName and pickerRowStatusDot missing, id stops at R.id.pickerRowName, the
    // first failing check.
    missingId: {
      id = R.id.pickerRowDetail;
      TextView pickerRowDetail = ViewBindings.findChildViewById(rootView, id);
      if (pickerRowDetail == null) {
        break missingId;
      }

      id = R.id.pickerRowName;
      TextView pickerRowName = ViewBindings.findChildViewById(rootView, id);
      if (pickerRowName == null) {
        break missingId;
      }

      id = R.id.pickerRowStatusDot;
      View pickerRowStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (pickerRowStatusDot == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other type throws ClassCastException here.
      return new ItemPickerRowBinding((LinearLayout) rootView, pickerRowDetail, pickerRowName,
          pickerRowStatusDot);
    }
    // Builds the error text from the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
