package com.dalvaren.qmessage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvaren.qmessage.R;
import com.dalvaren.qmessage.ui.viewmodels.LoginViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Base type for R.layout.activity_login. The public fields are the views of that layout; the one
 * binding variable, viewModel, drives the progress bar's visibility.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView changeLanguage;

  @NonNull
  public final Spinner companySpinner;

  /**
   * The included layout_nav_group_selector, bound through its own view binding.
   */
  @NonNull
  public final LayoutNavGroupSelectorBinding groupNavSelector;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final TextInputEditText pinEditText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CheckBox rememberMeCheckBox;

  @NonNull
  public final Spinner shopSpinner;

  @Bindable
  protected LoginViewModel mViewModel;

  /**
   * The view arguments must come in the same order as the fields above.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView changeLanguage, Spinner companySpinner,
      LayoutNavGroupSelectorBinding groupNavSelector, MaterialButton loginButton,
      ImageView logoImageView, TextInputEditText pinEditText, ProgressBar progressBar,
      CheckBox rememberMeCheckBox, Spinner shopSpinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changeLanguage = changeLanguage;
    this.companySpinner = companySpinner;
    this.groupNavSelector = groupNavSelector;
    this.loginButton = loginButton;
    this.logoImageView = logoImageView;
    this.pinEditText = pinEditText;
    this.progressBar = progressBar;
    this.rememberMeCheckBox = rememberMeCheckBox;
    this.shopSpinner = shopSpinner;
  }

  /**
   * The implementation also marks the binding dirty and schedules a rebind. Null is accepted and
   * hides the progress bar.
   */
  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates without a parent, with the default binding component.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated activity_login layout.
   */
  public static ActivityLoginBinding bind(@NonNull View view) {
    return (ActivityLoginBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_login);
  }
}
