package com.dalvaren.qmessage.workers;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

/**
 * Assisted Factory for {@link ScheduleMessageRemovalWorker}.
 * <p>
 * This interface allows Hilt or Dagger to generate the necessary boilerplate
 * to inject dependencies into the {@link ScheduleMessageRemovalWorker} and create
 * instances with the provided Context and WorkerParameters.
 * </p>
 *
 * The `@AssistedFactory` annotation indicates that this interface is used to
 * create instances of {@link ScheduleMessageRemovalWorker} along with some assisted
 * injection parameters.
 */
@AssistedFactory
public interface ScheduleMessageRemovalWorker_AssistedFactory extends WorkerAssistedFactory<ScheduleMessageRemovalWorker> {
}
