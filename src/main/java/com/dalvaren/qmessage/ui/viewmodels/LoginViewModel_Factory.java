/*
 * Dagger factory for LoginViewModel, built from an auth repository and a preferences manager.
 * create keeps both providers. get resolves them in constructor order and passes them to
 * newInstance, which calls the constructor.
 */
package com.dalvaren.qmessage.ui.viewmodels;

import com.dalvaren.qmessage.repository.AuthRepository;
import com.dalvaren.qmessage.storage.manager.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private LoginViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public LoginViewModel get() {
    // Both providers are resolved on each call, so every get yields a new view model.
    return newInstance(authRepositoryProvider.get(), preferencesManagerProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new LoginViewModel_Factory(authRepositoryProvider, preferencesManagerProvider);
  }

  /**
   * Constructs the view model directly from dependencies that are already resolved.
   */
  public static LoginViewModel newInstance(AuthRepository authRepository,
      PreferencesManager preferencesManager) {
    return new LoginViewModel(authRepository, preferencesManager);
  }
}
