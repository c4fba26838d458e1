package com.dalvaren.qmessage.workers;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

/**
 * Assisted Factory for {@link FetchFirebaseTokenWorker}.
 * <p>
 * This interface allows Hilt or Dagger to generate the necessary boilerplate
 * to inject dependencies into the {@link FetchFirebaseTokenWorker} and create
 * instances with the provided Context and WorkerParameters.
 * </p>
 *
 * The `@AssistedFactory` annotation indicates that this interface is used to
 * create instances of {@link FetchFirebaseTokenWorker} along with some assisted
 * injection parameters.
 */
@AssistedFactory
public interface FetchFirebaseTokenWorker_AssistedFactory extends WorkerAssistedFactory<FetchFirebaseTokenWorker> {
}
