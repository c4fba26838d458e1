/*
 * Gives typed, non-null access to the views of the fragment_v2_settings layout under a ScrollView
 * root. These are text views for the app version, audio route, headset status and current status,
 * a status dot, and four buttons for logout and three statuses. Either inflate overload builds the
 * tree and funnels it into bind, which is the only path to the private constructor. bind fails on
 * the first absent id, so a returned binding always has all nine views set.
 */
package com.dalvaren.qmessage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvaren.qmessage.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentV2SettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView audioRouteValue;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnStatusAbsent;

  @NonNull
  public final MaterialButton btnStatusBreak;

  @NonNull
  public final MaterialButton btnStatusOnline;

  /**
   * Typed as plain View, so the lookup accepts whatever view class the layout gives this id.
   */
  @NonNull
  public final View currentStatusDot;

  @NonNull
  public final TextView currentStatusText;

  @NonNull
  public final TextView headsetStatus;

  /**
   * Private; bind calls it only after every lookup has returned non-null.
   */
  private FragmentV2SettingsBinding(@NonNull ScrollView rootView, @NonNull TextView appVersion,
      @NonNull TextView audioRouteValue, @NonNull MaterialButton btnLogout,
      @NonNull MaterialButton btnStatusAbsent, @NonNull MaterialButton btnStatusBreak,
      @NonNull MaterialButton btnStatusOnline, @NonNull View currentStatusDot,
      @NonNull TextView currentStatusText, @NonNull TextView headsetStatus) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.audioRouteValue = audioRouteValue;
    this.btnLogout = btnLogout;
    this.btnStatusAbsent = btnStatusAbsent;
    this.btnStatusBreak = btnStatusBreak;
    this.btnStatusOnline = btnStatusOnline;
    this.currentStatusDot = currentStatusDot;
    this.currentStatusText = currentStatusText;
    this.headsetStatus = headsetStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentV2SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentV2SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Stays unattached so that inflate returns the ScrollView root itself; attaching happens
    // separately below, and only on request.
    View root = inflater.inflate(R.layout.fragment_v2_settings, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentV2SettingsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // The labeled block lets any failed check skip the constructor call and fall through to the
    // error path with id still set to the view that was not found. With appVersion present but
    // btnLogout absent, id ends as R.id.btnLogout.
    missingId: {
      id = R.id.appVersion;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.audioRouteValue;
      TextView audioRouteValue = ViewBindings.findChildViewById(rootView, id);
      if (audioRouteValue == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnStatusAbsent;
      MaterialButton btnStatusAbsent = ViewBindings.findChildViewById(rootView, id);
      if (btnStatusAbsent == null) {
        break missingId;
      }

      id = R.id.btnStatusBreak;
      MaterialButton btnStatusBreak = ViewBindings.findChildViewById(rootView, id);
      if (btnStatusBreak == null) {
        break missingId;
      }

      id = R.id.btnStatusOnline;
      MaterialButton btnStatusOnline = ViewBindings.findChildViewById(rootView, id);
      if (btnStatusOnline == null) {
        break missingId;
      }

      id = R.id.currentStatusDot;
      View currentStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (currentStatusDot == null) {
        break missingId;
      }

      id = R.id.currentStatusText;
      TextView currentStatusText = ViewBindings.findChildViewById(rootView, id);
      if (currentStatusText == null) {
        break missingId;
      }

      id = R.id.headsetStatus;
      TextView headsetStatus = ViewBindings.findChildViewById(rootView, id);
      if (headsetStatus == null) {
        break missingId;
      }

      // The ScrollView cast throws ClassCastException if bind is handed a root of another type.
      return new FragmentV2SettingsBinding((ScrollView) rootView, appVersion, audioRouteValue,
          btnLogout, btnStatusAbsent, btnStatusBreak, btnStatusOnline, currentStatusDot,
          currentStatusText, headsetStatus);
    }
    // Resolves the numeric id into its resource name, of the form package:id/entry, for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
