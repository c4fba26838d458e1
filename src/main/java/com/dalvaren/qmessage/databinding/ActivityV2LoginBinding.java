/*
 * Gives typed access to the twelve views of activity_v2_login under a ScrollView root. inflate
 * builds the view tree and hands it to bind. bind looks up each view by id in a fixed order and,
 * on the first one missing, throws a NullPointerException naming that id's resource. Only when all
 * twelve are found does it construct the binding, so a returned binding never holds a null view.
 * The class keeps no state beyond its final view references and sets no listeners or values on the
 * views; all behavior is left to the code that uses the binding.
 */
package com.dalvaren.qmessage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvaren.qmessage.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of activity_v2_login, under a ScrollView root. nfcCard, nfcChipId, errorText
 * and loadingBar start hidden; V2LoginActivity shows them.
 */
public final class ActivityV2LoginBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the ScrollView type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each view field is final and set once by the constructor; bind fails rather than passing null.
   */
  @NonNull
  public final TextInputEditText companyInput;

  @NonNull
  public final TextInputLayout companyLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final MaterialCardView nfcCard;

  @NonNull
  public final TextView nfcChipId;

  @NonNull
  public final ImageView nfcIcon;

  @NonNull
  public final TextView nfcStatus;

  @NonNull
  public final TextInputEditText pinInput;

  @NonNull
  public final TextInputLayout pinLayout;

  /**
   * Private, so bind is the only way to create an instance and every argument has already been
   * checked for null.
   */
  private ActivityV2LoginBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText companyInput, @NonNull TextInputLayout companyLayout,
      @NonNull TextView errorText, @NonNull ProgressBar loadingBar,
      @NonNull MaterialButton loginButton, @NonNull ImageView logoImage,
      @NonNull MaterialCardView nfcCard, @NonNull TextView nfcChipId, @NonNull ImageView nfcIcon,
      @NonNull TextView nfcStatus, @NonNull TextInputEditText pinInput,
      @NonNull TextInputLayout pinLayout) {
    this.rootView = rootView;
    this.companyInput = companyInput;
    this.companyLayout = companyLayout;
    this.errorText = errorText;
    this.loadingBar = loadingBar;
    this.loginButton = loginButton;
    this.logoImage = logoImage;
    this.nfcCard = nfcCard;
    this.nfcChipId = nfcChipId;
    this.nfcIcon = nfcIcon;
    this.nfcStatus = nfcStatus;
    this.pinInput = pinInput;
    this.pinLayout = pinLayout;
  }

  /**
   * The return type narrows to ScrollView, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from one and is not attached.
   */
  @NonNull
  public static ActivityV2LoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityV2LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added below, and only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_v2_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the ids even for a freshly inflated tree.
    return bind(root);
  }

  /**
   * Works on any view tree holding these ids, not only one made by inflate.
   */
  @NonNull
  public static ActivityV2LoginBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Labeled block: a break leaves id holding the id of the view that was not found.
    missingId: {
      // ViewBindings.findChildViewById searches the views under rootView for this id and returns
      // null when none matches.
      id = R.id.companyInput;
      TextInputEditText companyInput = ViewBindings.findChildViewById(rootView, id);
      if (companyInput == null) {
        break missingId;
      }

      // The checks run in this order, which decides which id is reported when several are missing;
      // if both errorText and pinInput are absent, the message names errorText.
      id = R.id.companyLayout;
      TextInputLayout companyLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyLayout == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      // Found even though it starts hidden; a hidden view is still in the tree.
      id = R.id.nfcCard;
      MaterialCardView nfcCard = ViewBindings.findChildViewById(rootView, id);
      if (nfcCard == null) {
        break missingId;
      }

      id = R.id.nfcChipId;
      TextView nfcChipId = ViewBindings.findChildViewById(rootView, id);
      if (nfcChipId == null) {
        break missingId;
      }

      id = R.id.nfcIcon;
      ImageView nfcIcon = ViewBindings.findChildViewById(rootView, id);
      if (nfcIcon == null) {
        break missingId;
      }

      id = R.id.nfcStatus;
      TextView nfcStatus = ViewBindings.findChildViewById(rootView, id);
      if (nfcStatus == null) {
        break missingId;
      }

      id = R.id.pinInput;
      TextInputEditText pinInput = ViewBindings.findChildViewById(rootView, id);
      if (pinInput == null) {
        break missingId;
      }

      id = R.id.pinLayout;
      TextInputLayout pinLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinLayout == null) {
        break missingId;
      }

      // The root must be a ScrollView or this cast throws ClassCastException.
      return new ActivityV2LoginBinding((ScrollView) rootView, companyInput, companyLayout,
          errorText, loadingBar, loginButton, logoImage, nfcCard, nfcChipId, nfcIcon, nfcStatus,
          pinInput, pinLayout);
    }
    // getResourceName returns the full resource name in the form package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, since the success path returns inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
