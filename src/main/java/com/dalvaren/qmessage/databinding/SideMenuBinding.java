/*
 * Binds the side_menu layout: a ConstraintLayout root holding six LinearLayout entries and two
 * version text views. The entries are help, home, jitsi, language, logout and share logs. Each
 * inflate overload builds the tree and passes it to bind, which looks up eight ids and calls the
 * private constructor only when all are present. The snake_case ids, such as R.id.nav_shareLogs,
 * map to camelCase fields, such as navShareLogs.
 */
package com.dalvaren.qmessage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvaren.qmessage.R;

public final class SideMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout navHelp;

  @NonNull
  public final LinearLayout navHome;

  @NonNull
  public final LinearLayout navJitsi;

  @NonNull
  public final LinearLayout navLanguage;

  @NonNull
  public final LinearLayout navLogout;

  @NonNull
  public final LinearLayout navShareLogs;

  @NonNull
  public final TextView versionNameTxt;

  @NonNull
  public final TextView versionNumberTxt;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private SideMenuBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout navHelp,
      @NonNull LinearLayout navHome, @NonNull LinearLayout navJitsi,
      @NonNull LinearLayout navLanguage, @NonNull LinearLayout navLogout,
      @NonNull LinearLayout navShareLogs, @NonNull TextView versionNameTxt,
      @NonNull TextView versionNumberTxt) {
    this.rootView = rootView;
    this.navHelp = navHelp;
    this.navHome = navHome;
    this.navJitsi = navJitsi;
    this.navLanguage = navLanguage;
    this.navLogout = navLogout;
    this.navShareLogs = navShareLogs;
    this.versionNameTxt = versionNameTxt;
    this.versionNumberTxt = versionNumberTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SideMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps inflate returning the side menu root; parent only informs its layout
    // params.
    View root = inflater.inflate(R.layout.side_menu, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideMenuBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Checks run in order from nav_help through version_number_txt. With nav_logout and
    // version_name_txt both missing, id stops at R.id.nav_logout and only that id is reported.
    missingId: {
      id = R.id.nav_help;
      LinearLayout navHelp = ViewBindings.findChildViewById(rootView, id);
      if (navHelp == null) {
        break missingId;
      }

      id = R.id.nav_home;
      LinearLayout navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.nav_jitsi;
      LinearLayout navJitsi = ViewBindings.findChildViewById(rootView, id);
      if (navJitsi == null) {
        break missingId;
      }

      id = R.id.nav_language;
      LinearLayout navLanguage = ViewBindings.findChildViewById(rootView, id);
      if (navLanguage == null) {
        break missingId;
      }

      id = R.id.nav_logout;
      LinearLayout navLogout = ViewBindings.findChildViewById(rootView, id);
      if (navLogout == null) {
        break missingId;
      }

      id = R.id.nav_shareLogs;
      LinearLayout navShareLogs = ViewBindings.findChildViewById(rootView, id);
      if (navShareLogs == null) {
        break missingId;
      }

      id = R.id.version_name_txt;
      TextView versionNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (versionNameTxt == null) {
        break missingId;
      }

      id = R.id.version_number_txt;
      TextView versionNumberTxt = ViewBindings.findChildViewById(rootView, id);
      if (versionNumberTxt == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new SideMenuBinding((ConstraintLayout) rootView, navHelp, navHome, navJitsi, navLanguage,
          navLogout, navShareLogs, versionNameTxt, versionNumberTxt);
    }
    // The resource name, not the raw int, goes into the message so the missing view can be located
    // in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
