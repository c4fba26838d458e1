/*
 * Dagger factory for HomeViewModel, whose three dependencies are a message repository, a system
 * repository and a user profile manager. create keeps one provider for each. get resolves all
 * three, in the order the constructor expects, and forwards them to newInstance, which calls the
 * constructor. If the constructor's parameters change, the fields, create, get and newInstance
 * must all change together.
 */
package com.dalvaren.qmessage.ui.viewmodels;

import com.dalvaren.qmessage.repository.MessageRepository;
import com.dalvaren.qmessage.repository.SystemRepository;
import com.dalvaren.qmessage.storage.manager.UserProfileManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<SystemRepository> systemRepositoryProvider;

  private final Provider<UserProfileManager> userProfileManagerProvider;

  private HomeViewModel_Factory(Provider<MessageRepository> messageRepositoryProvider,
      Provider<SystemRepository> systemRepositoryProvider,
      Provider<UserProfileManager> userProfileManagerProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.systemRepositoryProvider = systemRepositoryProvider;
    this.userProfileManagerProvider = userProfileManagerProvider;
  }

  @Override
  public HomeViewModel get() {
    // Each call resolves the providers anew and returns a new view model, so any caching is the
    // job of the ViewModel store that calls it.
    return newInstance(messageRepositoryProvider.get(), systemRepositoryProvider.get(), userProfileManagerProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<MessageRepository> messageRepositoryProvider,
      Provider<SystemRepository> systemRepositoryProvider,
      Provider<UserProfileManager> userProfileManagerProvider) {
    return new HomeViewModel_Factory(messageRepositoryProvider, systemRepositoryProvider, userProfileManagerProvider);
  }

  /**
   * Builds the view model straight from resolved dependencies, without the providers.
   */
  public static HomeViewModel newInstance(MessageRepository messageRepository,
      SystemRepository systemRepository, UserProfileManager userProfileManager) {
    return new HomeViewModel(messageRepository, systemRepository, userProfileManager);
  }
}
