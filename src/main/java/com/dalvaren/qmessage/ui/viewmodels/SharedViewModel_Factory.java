/*
 * Dagger factory for SharedViewModel, whose four dependencies are an auth repository, a user
 * profile manager, a preferences manager and an ErrorGlobalHandlerObserver. create stores one
 * provider for each. get resolves all four, in the constructor's parameter order, and forwards
 * them to newInstance, which calls the constructor. The order matters only in the sense that each
 * argument must match its parameter type. Because the two manager types differ, the compiler would
 * reject a swap between them.
 */
package com.dalvaren.qmessage.ui.viewmodels;

import com.dalvaren.qmessage.network.util.ErrorGlobalHandlerObserver;
import com.dalvaren.qmessage.repository.AuthRepository;
import com.dalvaren.qmessage.storage.manager.PreferencesManager;
import com.dalvaren.qmessage.storage.manager.UserProfileManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SharedViewModel_Factory implements Factory<SharedViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserProfileManager> userProfileManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  /**
   * Supplies the ErrorGlobalHandlerObserver, which reaches the view model as the fourth
   * constructor argument named errorConverterHelper.
   */
  private final Provider<ErrorGlobalHandlerObserver> errorConverterHelperProvider;

  private SharedViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserProfileManager> userProfileManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ErrorGlobalHandlerObserver> errorConverterHelperProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.userProfileManagerProvider = userProfileManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.errorConverterHelperProvider = errorConverterHelperProvider;
  }

  @Override
  public SharedViewModel get() {
    // Each call resolves all four providers again and creates a new view model, so instances are
    // shared only if the caller caches them.
    return newInstance(authRepositoryProvider.get(), userProfileManagerProvider.get(), preferencesManagerProvider.get(), errorConverterHelperProvider.get());
  }

  public static SharedViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserProfileManager> userProfileManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ErrorGlobalHandlerObserver> errorConverterHelperProvider) {
    return new SharedViewModel_Factory(authRepositoryProvider, userProfileManagerProvider, preferencesManagerProvider, errorConverterHelperProvider);
  }

  /**
   * Builds the view model from dependencies the caller has already resolved, bypassing the
   * providers.
   */
  public static SharedViewModel newInstance(AuthRepository authRepository,
      UserProfileManager userProfileManager, PreferencesManager preferencesManager,
      ErrorGlobalHandlerObserver errorConverterHelper) {
    return new SharedViewModel(authRepository, userProfileManager, preferencesManager, errorConverterHelper);
  }
}
