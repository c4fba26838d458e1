/*
 * Dagger factory that builds a SystemRepositoryImpl from its single dependency, an internet
 * connection status manager. create wraps the provider, and get resolves it and passes the result
 * to newInstance.
 */
package com.dalvaren.qmessage.repository.impl;

import com.dalvaren.qmessage.network.manager.InternetConnectionStatusManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SystemRepositoryImpl_Factory implements Factory<SystemRepositoryImpl> {
  private final Provider<InternetConnectionStatusManager> internetConnectionStatusManagerProvider;

  private SystemRepositoryImpl_Factory(
      Provider<InternetConnectionStatusManager> internetConnectionStatusManagerProvider) {
    this.internetConnectionStatusManagerProvider = internetConnectionStatusManagerProvider;
  }

  @Override
  public SystemRepositoryImpl get() {
    // The provider is resolved on every call, and each call yields a new repository.
    return newInstance(internetConnectionStatusManagerProvider.get());
  }

  public static SystemRepositoryImpl_Factory create(
      Provider<InternetConnectionStatusManager> internetConnectionStatusManagerProvider) {
    return new SystemRepositoryImpl_Factory(internetConnectionStatusManagerProvider);
  }

  /**
   * Constructs the repository directly from an already resolved manager.
   */
  public static SystemRepositoryImpl newInstance(
      InternetConnectionStatusManager internetConnectionStatusManager) {
    return new SystemRepositoryImpl(internetConnectionStatusManager);
  }
}
