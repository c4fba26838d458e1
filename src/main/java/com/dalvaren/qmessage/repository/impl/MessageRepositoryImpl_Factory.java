/*
 * Dagger factory that builds a MessageRepositoryImpl from an IO coroutine dispatcher and a message
 * data source. create stores both providers. get pulls one value from each, in constructor order,
 * and passes them to newInstance.
 */
package com.dalvaren.qmessage.repository.impl;

import com.dalvaren.qmessage.network.manager.MessageDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MessageRepositoryImpl_Factory implements Factory<MessageRepositoryImpl> {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<MessageDataSource> messageDataSourceProvider;

  private MessageRepositoryImpl_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<MessageDataSource> messageDataSourceProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.messageDataSourceProvider = messageDataSourceProvider;
  }

  @Override
  public MessageRepositoryImpl get() {
    // Both providers are called again on each get, so every call returns a new repository
    // instance.
    return newInstance(ioDispatcherProvider.get(), messageDataSourceProvider.get());
  }

  public static MessageRepositoryImpl_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<MessageDataSource> messageDataSourceProvider) {
    return new MessageRepositoryImpl_Factory(ioDispatcherProvider, messageDataSourceProvider);
  }

  /**
   * Lets a caller that already holds both dependencies construct the repository without providers.
   */
  public static MessageRepositoryImpl newInstance(CoroutineDispatcher ioDispatcher,
      MessageDataSource messageDataSource) {
    return new MessageRepositoryImpl(ioDispatcher, messageDataSource);
  }
}
