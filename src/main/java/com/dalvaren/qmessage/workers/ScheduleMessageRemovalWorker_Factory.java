/*
 * Creates ScheduleMessageRemovalWorker objects from the Context and WorkerParameters given at run
 * time, plus a CoroutineDispatcher and a PreferencesManager drawn from providers. The assisted
 * factory implementation calls get for each worker it needs. get delegates to newInstance, the
 * direct constructor call.
 */
package com.dalvaren.qmessage.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.dalvaren.qmessage.storage.manager.PreferencesManager;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ScheduleMessageRemovalWorker_Factory {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  /**
   * Private, so the only way to obtain one is create.
   */
  private ScheduleMessageRemovalWorker_Factory(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public ScheduleMessageRemovalWorker get(Context appContext, WorkerParameters workerParams) {
    // The providers are asked again on each call. Whether separate workers receive the same
    // dispatcher or preferences manager is decided by the providers' scoping.
    return newInstance(appContext, workerParams, ioDispatcherProvider.get(), preferencesManagerProvider.get());
  }

  public static ScheduleMessageRemovalWorker_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new ScheduleMessageRemovalWorker_Factory(ioDispatcherProvider, preferencesManagerProvider);
  }

  /**
   * Parameters follow the worker constructor's order: runtime values first, injected ones after.
   */
  public static ScheduleMessageRemovalWorker newInstance(Context appContext,
      WorkerParameters workerParams, CoroutineDispatcher ioDispatcher,
      PreferencesManager preferencesManager) {
    return new ScheduleMessageRemovalWorker(appContext, workerParams, ioDispatcher, preferencesManager);
  }
}
