/*
 * Builds V2LoginViewModel objects for Dagger from two dependencies, a V2Api and a
 * UserProfileManager. create stores one provider for each, and get pulls a value from both and
 * passes them to newInstance, which calls the constructor.
 */
package com.dalvaren.qmessage.ui.viewmodels.v2;

import com.dalvaren.qmessage.network.api.V2Api;
import com.dalvaren.qmessage.storage.manager.UserProfileManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class V2LoginViewModel_Factory implements Factory<V2LoginViewModel> {
  private final Provider<V2Api> v2ApiProvider;

  // A second provider, kept next to the API provider and read on every get.
  private final Provider<UserProfileManager> userProfileManagerProvider;

  private V2LoginViewModel_Factory(Provider<V2Api> v2ApiProvider,
      Provider<UserProfileManager> userProfileManagerProvider) {
    this.v2ApiProvider = v2ApiProvider;
    this.userProfileManagerProvider = userProfileManagerProvider;
  }

  @Override
  public V2LoginViewModel get() {
    // Each get asks both providers again, first the API and then the profile manager, so shared
    // instances depend on how those providers are scoped.
    return newInstance(v2ApiProvider.get(), userProfileManagerProvider.get());
  }

  public static V2LoginViewModel_Factory create(Provider<V2Api> v2ApiProvider,
      Provider<UserProfileManager> userProfileManagerProvider) {
    return new V2LoginViewModel_Factory(v2ApiProvider, userProfileManagerProvider);
  }

  // The arguments go to the constructor in this order, API first and profile manager second, so
  // the two parameters must stay in the constructor's order.
  public static V2LoginViewModel newInstance(V2Api v2Api, UserProfileManager userProfileManager) {
    return new V2LoginViewModel(v2Api, userProfileManager);
  }
}
