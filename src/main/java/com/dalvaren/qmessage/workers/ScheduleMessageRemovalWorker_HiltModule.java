/*
 * Adds the assisted factory to a map of worker factories under the worker's fully qualified class
 * name. A lookup by that exact string then resolves how to build ScheduleMessageRemovalWorker.
 */
package com.dalvaren.qmessage.workers;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface ScheduleMessageRemovalWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.dalvaren.qmessage.workers.ScheduleMessageRemovalWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      ScheduleMessageRemovalWorker_AssistedFactory factory);
}
