/*
 * Gives typed, non-null access to the seven views of the fragment_v2_home layout: a greeting text,
 * a messages badge, a recently contacted RecyclerView and four MaterialCardView tiles. It declares
 * no bindable variables and so holds only view references, which a concrete subclass passes to the
 * constructor. The static inflate and bind methods all go through ViewDataBinding with
 * R.layout.fragment_v2_home, using the default binding component unless a caller passes one.
 */
package com.dalvaren.qmessage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvaren.qmessage.R;
import com.google.android.material.card.MaterialCardView;

public abstract class FragmentV2HomeBinding extends ViewDataBinding {
  @NonNull
  public final TextView greetingText;

  @NonNull
  public final TextView messagesBadge;

  @NonNull
  public final RecyclerView recentlyContactedList;

  @NonNull
  public final MaterialCardView tileBroadcast;

  @NonNull
  public final MaterialCardView tileDepartment;

  @NonNull
  public final MaterialCardView tileMessages;

  @NonNull
  public final MaterialCardView tilePerson;

  /**
   * _localFieldCount goes straight to ViewDataBinding; each of the seven views is stored once and
   * never reassigned.
   */
  protected FragmentV2HomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView greetingText, TextView messagesBadge, RecyclerView recentlyContactedList,
      MaterialCardView tileBroadcast, MaterialCardView tileDepartment,
      MaterialCardView tileMessages, MaterialCardView tilePerson) {
    super(_bindingComponent, _root, _localFieldCount);
    this.greetingText = greetingText;
    this.messagesBadge = messagesBadge;
    this.recentlyContactedList = recentlyContactedList;
    this.tileBroadcast = tileBroadcast;
    this.tileDepartment = tileDepartment;
    this.tileMessages = tileMessages;
    this.tilePerson = tilePerson;
  }

  /**
   * When attachToParent is false, parent only supplies layout parameters and the root comes back
   * unattached.
   */
  @NonNull
  public static FragmentV2HomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentV2HomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentV2HomeBinding>inflateInternal(inflater, R.layout.fragment_v2_home, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentV2HomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentV2HomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent given, the caller must add the returned root to a view hierarchy itself.
    return ViewDataBinding.<FragmentV2HomeBinding>inflateInternal(inflater, R.layout.fragment_v2_home, null, false, component);
  }

  public static FragmentV2HomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentV2HomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view came from fragment_v2_home, the layout id passed here.
    return (FragmentV2HomeBinding)bind(component, view, R.layout.fragment_v2_home);
  }
}
