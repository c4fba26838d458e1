/*
 * Binds the fragment_help layout along the same path as the splash binding. inflate inflates it
 * detached, optionally adds the root to a parent, and passes the root to bind. bind resolves the
 * four required text views by id, in field order, before building the holder. The first id that
 * finds no view is turned into its resource name and thrown as a NullPointerException, so the
 * views after it are never looked up.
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

/**
 * Holds the views of fragment_help, under a LinearLayout root. A tap on phone dials the help
 * number (HelpFragment).
 */
public final class FragmentHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView helpTitle;

  @NonNull
  public final TextView phone;

  private FragmentHelpBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull TextView email, @NonNull TextView helpTitle, @NonNull TextView phone) {
    this.rootView = rootView;
    this.address = address;
    this.email = email;
    this.helpTitle = helpTitle;
    this.phone = phone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false); the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root rather than the parent; attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    // A true flag needs a non-null parent, or the addView call throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // id always holds the id just looked up, so after a break it names the missing view. For
    // example, a layout without help_title breaks at the third lookup and reports R.id.help_title.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.help_title;
      TextView helpTitle = ViewBindings.findChildViewById(rootView, id);
      if (helpTitle == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentHelpBinding((LinearLayout) rootView, address, email, helpTitle, phone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
