/*
 * Builds V2SettingsViewModel objects for Dagger. create stores a V2Api provider, and every get
 * fetches a V2Api from it and passes it to newInstance, which calls the constructor directly.
 */
package com.dalvaren.qmessage.ui.viewmodels.v2;

import com.dalvaren.qmessage.network.api.V2Api;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class V2SettingsViewModel_Factory implements Factory<V2SettingsViewModel> {
  private final Provider<V2Api> v2ApiProvider;

  private V2SettingsViewModel_Factory(Provider<V2Api> v2ApiProvider) {
    this.v2ApiProvider = v2ApiProvider;
  }

  @Override
  public V2SettingsViewModel get() {
    // A fresh request goes to the provider each time, so whether instances share a V2Api depends
    // on the provider's scope.
    return newInstance(v2ApiProvider.get());
  }

  public static V2SettingsViewModel_Factory create(Provider<V2Api> v2ApiProvider) {
    return new V2SettingsViewModel_Factory(v2ApiProvider);
  }

  public static V2SettingsViewModel newInstance(V2Api v2Api) {
    return new V2SettingsViewModel(v2Api);
  }
}
