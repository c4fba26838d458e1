/*
 * Builds V2CallViewModel objects for Dagger. create stores a V2Api provider once, and each get
 * call draws a V2Api from that provider and passes it to newInstance, which runs the constructor.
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
public final class V2CallViewModel_Factory implements Factory<V2CallViewModel> {
  private final Provider<V2Api> v2ApiProvider;

  private V2CallViewModel_Factory(Provider<V2Api> v2ApiProvider) {
    this.v2ApiProvider = v2ApiProvider;
  }

  @Override
  public V2CallViewModel get() {
    // Every get asks the provider again, so whether calls share one V2Api depends on the provider
    // given to create.
    return newInstance(v2ApiProvider.get());
  }

  public static V2CallViewModel_Factory create(Provider<V2Api> v2ApiProvider) {
    return new V2CallViewModel_Factory(v2ApiProvider);
  }

  public static V2CallViewModel newInstance(V2Api v2Api) {
    return new V2CallViewModel(v2Api);
  }
}
