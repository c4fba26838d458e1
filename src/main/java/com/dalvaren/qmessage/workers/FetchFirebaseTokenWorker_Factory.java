/*
 * Builds FetchFirebaseTokenWorker instances by combining the caller's Context and WorkerParameters
 * with a CoroutineDispatcher and a PreferencesManager taken from providers. The assisted factory
 * implementation calls get once per worker. get routes through newInstance, which is the plain
 * constructor call.
 */
package com.dalvaren.qmessage.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.dalvaren.qmessage.storage.manager.PreferencesManager;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class FetchFirebaseTokenWorker_Factory {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  /**
   * Private, so instances come only through create.
   */
  private FetchFirebaseTokenWorker_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public FetchFirebaseTokenWorker get(Context appContext, WorkerParameters workerParams) {
    // Both providers are queried on every call. Whether workers share a dispatcher or a
    // preferences manager therefore depends on how those providers are scoped.
    return newInstance(appContext, workerParams, ioDispatcherProvider.get(), preferencesManagerProvider.get());
  }

  public static FetchFirebaseTokenWorker_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new FetchFirebaseTokenWorker_Factory(ioDispatcherProvider, preferencesManagerProvider);
  }

  /**
   * Argument order matches the worker constructor: the two runtime values first, then the two
   * injected ones.
   */
  public static FetchFirebaseTokenWorker newInstance(Context appContext,
      WorkerParameters workerParams, CoroutineDispatcher ioDispatcher,
      PreferencesManager preferencesManager) {
    return new FetchFirebaseTokenWorker(appContext, workerParams, ioDispatcher, preferencesManager);
  }
}
