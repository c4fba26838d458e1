/*
 * Implements the assisted factory for ScheduleMessageRemovalWorker. It forwards the runtime
 * Context and WorkerParameters to ScheduleMessageRemovalWorker_Factory, which supplies the
 * dispatcher and preferences manager. Each static method wraps a single instance in a Provider
 * that returns that same object on every get.
 */
package com.dalvaren.qmessage.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ScheduleMessageRemovalWorker_AssistedFactory_Impl implements ScheduleMessageRemovalWorker_AssistedFactory {
  private final ScheduleMessageRemovalWorker_Factory delegateFactory;

  ScheduleMessageRemovalWorker_AssistedFactory_Impl(
      ScheduleMessageRemovalWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ScheduleMessageRemovalWorker create(Context appContext, WorkerParameters workerParams) {
    // Every call yields a fresh worker, and its dependencies are fetched from the delegate's
    // providers at this point.
    return delegateFactory.get(appContext, workerParams);
  }

  public static Provider<ScheduleMessageRemovalWorker_AssistedFactory> create(
      ScheduleMessageRemovalWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ScheduleMessageRemovalWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Same as create, but typed with dagger.internal.Provider.
   */
  public static dagger.internal.Provider<ScheduleMessageRemovalWorker_AssistedFactory> createFactoryProvider(
      ScheduleMessageRemovalWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ScheduleMessageRemovalWorker_AssistedFactory_Impl(delegateFactory));
  }
}
