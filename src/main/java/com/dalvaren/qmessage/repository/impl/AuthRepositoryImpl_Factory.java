/*
 * Dagger factory that assembles an AuthRepositoryImpl from four providers: an IO coroutine
 * dispatcher, an auth data source, a user profile manager and a preferences manager. create stores
 * the providers. get takes one value from each, in the constructor's argument order, and hands
 * them to newInstance, which calls the constructor. Whether two get calls receive shared or
 * separate dependencies depends on how each provider is scoped, not on this class.
 */
package com.dalvaren.qmessage.repository.impl;

import com.dalvaren.qmessage.network.manager.AuthDataSource;
import com.dalvaren.qmessage.storage.manager.PreferencesManager;
import com.dalvaren.qmessage.storage.manager.UserProfileManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<AuthDataSource> authDataSourceProvider;

  private final Provider<UserProfileManager> userProfileManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private AuthRepositoryImpl_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<AuthDataSource> authDataSourceProvider,
      Provider<UserProfileManager> userProfileManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.authDataSourceProvider = authDataSourceProvider;
    this.userProfileManagerProvider = userProfileManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public AuthRepositoryImpl get() {
    // The providers are queried on each call, so every get builds a new repository rather than
    // reusing an earlier one.
    return newInstance(ioDispatcherProvider.get(), authDataSourceProvider.get(), userProfileManagerProvider.get(), preferencesManagerProvider.get());
  }

  public static AuthRepositoryImpl_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<AuthDataSource> authDataSourceProvider,
      Provider<UserProfileManager> userProfileManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new AuthRepositoryImpl_Factory(ioDispatcherProvider, authDataSourceProvider, userProfileManagerProvider, preferencesManagerProvider);
  }

  /**
   * Builds the repository directly from dependencies the caller already holds, without going
   * through the providers.
   */
  public static AuthRepositoryImpl newInstance(CoroutineDispatcher ioDispatcher,
      AuthDataSource authDataSource, UserProfileManager userProfileManager,
      PreferencesManager preferencesManager) {
    return new AuthRepositoryImpl(ioDispatcher, authDataSource, userProfileManager, preferencesManager);
  }
}
