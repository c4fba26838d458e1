/*
 * Field injector for the messaging service. injectMembers fetches a PreferencesManager from its
 * provider and writes it into the instance's preferencesManager field.
 */
package com.dalvaren.qmessage.services;

import com.dalvaren.qmessage.storage.manager.PreferencesManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MyFirebaseMessagingService_MembersInjector implements MembersInjector<MyFirebaseMessagingService> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private MyFirebaseMessagingService_MembersInjector(
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<MyFirebaseMessagingService> create(
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new MyFirebaseMessagingService_MembersInjector(preferencesManagerProvider);
  }

  @Override
  public void injectMembers(MyFirebaseMessagingService instance) {
    // A fresh provider call is made per injection, and the field is assigned without checking it,
    // so injecting twice overwrites the earlier value.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  /**
   * Static so a value obtained elsewhere can be written in, and it needs the field to be reachable
   * from this package.
   */
  public static void injectPreferencesManager(MyFirebaseMessagingService instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
