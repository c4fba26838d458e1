/*
 * Gives typed access to the views of the fragment_home layout and to its two bindable view models,
 * HomeViewModel and SharedViewModel. Callers get an instance through the static inflate or bind
 * methods, each of which goes through ViewDataBinding with R.layout.fragment_home. A concrete
 * subclass passes the view references to the constructor and implements the two setters. The
 * getters return only what the setters last stored, so a view model must be set before the layout
 * can show its data.
 */
package com.dalvaren.qmessage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvaren.qmessage.R;
import com.dalvaren.qmessage.ui.view.SwipeToCancelButtonLayout;
import com.dalvaren.qmessage.ui.viewmodels.HomeViewModel;
import com.dalvaren.qmessage.ui.viewmodels.SharedViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class FragmentHomeBinding extends ViewDataBinding {
  /**
   * Each view field is final and marked non-null; it is assigned once in the constructor and keeps
   * that view for the life of the binding.
   */
  @NonNull
  public final TextView btn1;

  @NonNull
  public final ImageView btn1Iv;

  @NonNull
  public final LinearLayout btn1Layout;

  @NonNull
  public final TextView btn2;

  @NonNull
  public final ImageView btn2Iv;

  @NonNull
  public final LinearLayout btn2Layout;

  @NonNull
  public final MaterialButton conferenceBtn;

  @NonNull
  public final ImageView homeIconIcRequest;

  @NonNull
  public final RelativeLayout infoBottomLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView noActionHomeIconIcRequest;

  @NonNull
  public final LinearLayout noActionInfoLayout;

  @NonNull
  public final TextView noActionMessageText;

  @NonNull
  public final TextView noActionTitleText;

  @NonNull
  public final LinearLayout notificationInfoLayout;

  @NonNull
  public final SwipeToCancelButtonLayout recordButton;

  @NonNull
  public final ImageView shopIv;

  @NonNull
  public final TextView shopNumberTxt;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView userIv;

  @NonNull
  public final TextView userNameTxt;

  /**
   * Holds the last value given to setHomeViewModel; it is null until a setter runs, and
   * getHomeViewModel returns it as is.
   */
  @Bindable
  protected HomeViewModel mHomeViewModel;

  /**
   * Counterpart for the shared view model, returned as is by getSharedViewModel.
   */
  @Bindable
  protected SharedViewModel mSharedViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which sizes its table of observed fields
   * from it; each view argument is stored in the field of the same name.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btn1, ImageView btn1Iv, LinearLayout btn1Layout, TextView btn2, ImageView btn2Iv,
      LinearLayout btn2Layout, MaterialButton conferenceBtn, ImageView homeIconIcRequest,
      RelativeLayout infoBottomLayout, TextView messageText, ImageView noActionHomeIconIcRequest,
      LinearLayout noActionInfoLayout, TextView noActionMessageText, TextView noActionTitleText,
      LinearLayout notificationInfoLayout, SwipeToCancelButtonLayout recordButton,
      ImageView shopIv, TextView shopNumberTxt, TextView statusText, TextView titleText,
      ImageView userIv, TextView userNameTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btn1 = btn1;
    this.btn1Iv = btn1Iv;
    this.btn1Layout = btn1Layout;
    this.btn2 = btn2;
    this.btn2Iv = btn2Iv;
    this.btn2Layout = btn2Layout;
    this.conferenceBtn = conferenceBtn;
    this.homeIconIcRequest = homeIconIcRequest;
    this.infoBottomLayout = infoBottomLayout;
    this.messageText = messageText;
    this.noActionHomeIconIcRequest = noActionHomeIconIcRequest;
    this.noActionInfoLayout = noActionInfoLayout;
    this.noActionMessageText = noActionMessageText;
    this.noActionTitleText = noActionTitleText;
    this.notificationInfoLayout = notificationInfoLayout;
    this.recordButton = recordButton;
    this.shopIv = shopIv;
    this.shopNumberTxt = shopNumberTxt;
    this.statusText = statusText;
    this.titleText = titleText;
    this.userIv = userIv;
    this.userNameTxt = userNameTxt;
  }

  /**
   * The subclass must store the value in mHomeViewModel and schedule a rebind; null is accepted
   * and clears the model.
   */
  public abstract void setHomeViewModel(@Nullable HomeViewModel homeViewModel);

  @Nullable
  public HomeViewModel getHomeViewModel() {
    return mHomeViewModel;
  }

  public abstract void setSharedViewModel(@Nullable SharedViewModel sharedViewModel);

  @Nullable
  public SharedViewModel getSharedViewModel() {
    return mSharedViewModel;
  }

  /**
   * Inflates fragment_home with the default binding component; when attachToParent is false,
   * parent only supplies layout parameters and the root comes back unattached.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Every inflate overload ends here or in the parentless overload below, so the layout id is
    // always fragment_home.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToParent false, the caller must add the returned root to a view
    // hierarchy itself.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_home instead of inflating a new one.
   */
  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view came from fragment_home, which is why that layout id is
    // passed along.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
