/*
 * Implements the assisted factory for FetchFirebaseTokenWorker. It passes the Context and
 * WorkerParameters supplied when work runs to FetchFirebaseTokenWorker_Factory, which adds the
 * injected dependencies. Both static methods wrap one instance in a Provider that keeps returning
 * that same object.
 */
package com.dalvaren.qmessage.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class FetchFirebaseTokenWorker_AssistedFactory_Impl implements FetchFirebaseTokenWorker_AssistedFactory {
  private final FetchFirebaseTokenWorker_Factory delegateFactory;

  FetchFirebaseTokenWorker_AssistedFactory_Impl(FetchFirebaseTokenWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public FetchFirebaseTokenWorker create(Context appContext, WorkerParameters workerParams) {
    // Each call builds a new worker, and the delegate reads its dependency providers at this
    // moment.
    return delegateFactory.get(appContext, workerParams);
  }

  public static Provider<FetchFirebaseTokenWorker_AssistedFactory> create(
      FetchFirebaseTokenWorker_Factory delegateFactory) {
    return InstanceFactory.create(new FetchFirebaseTokenWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Does the same as create but returns the dagger.internal.Provider type.
   */
  public static dagger.internal.Provider<FetchFirebaseTokenWorker_AssistedFactory> createFactoryProvider(
      FetchFirebaseTokenWorker_Factory delegateFactory) {
    return InstanceFactory.create(new FetchFirebaseTokenWorker_AssistedFactory_Impl(delegateFactory));
  }
}
