/*
 * Binds the assisted factory into a map of worker factories keyed by the worker's fully qualified
 * class name. A lookup by that name then finds how to build FetchFirebaseTokenWorker.
 */
package com.dalvaren.qmessage.workers;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface FetchFirebaseTokenWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.dalvaren.qmessage.workers.FetchFirebaseTokenWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      FetchFirebaseTokenWorker_AssistedFactory factory);
}
