/*
 * Makes sure a Firebase Cloud Messaging token is saved in the app preferences. doWork fetches a
 * token only when none is stored yet, and it reports any failure to WorkManager as a retry. The
 * companion's beginWork enqueues this worker as one named job, so only the newest request stays
 * pending. The job runs only while a network connection is available.
 */
package com.dalvaren.qmessage.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dalvaren.qmessage.storage.manager.PreferencesManager
import com.dalvaren.qmessage.utils.FileLogger
import com.google.firebase.messaging.FirebaseMessaging
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

@HiltWorker
class FetchFirebaseTokenWorker @AssistedInject constructor(
    @Assisted
    private val appContext: Context,

    @Assisted
    workerParams: WorkerParameters,

    private val ioDispatcher: CoroutineDispatcher,

    private val preferencesManager: PreferencesManager,
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Runs on the injected dispatcher and writes each outcome to the file log. Any exception ends
     * in Result.retry, so WorkManager reschedules the job under the backoff set in beginWork.
     */
    override suspend fun doWork(): Result {
        return withContext(ioDispatcher) {
            try {
                val preferences = preferencesManager.getPreferences()
                var firebaseToken = preferences.firebaseToken

                // A stored token skips the network call, so runs after the first success do no
                // fetch.
                if (firebaseToken == null) {
                    firebaseToken = FirebaseMessaging.getInstance().token.await()
                    FileLogger.log(appContext, "FCM Token", "New token received")

                    // The token is saved only after await returns, so a failed fetch leaves the
                    // preference null and the next run tries again.
                    preferencesManager.setFirebaseToken(firebaseToken)
                } else {
                    FileLogger.log(appContext, "FCM Token", "Token already exists")
                }

                Result.success()
            } catch (ex: Throwable) {
                FileLogger.log(appContext, "FCM Token", "Failed to fetch token: ${ex.message}")
                Result.retry()
            }
        }
    }

    companion object {
        fun beginWork(context: Context) {
            // The unique name is the class name and the policy is REPLACE, so a second call
            // cancels a pending or running attempt and starts a fresh one.
            WorkManager.getInstance(context.applicationContext)
                .beginUniqueWork(
                    FetchFirebaseTokenWorker::class.java.name,
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequest.Builder(FetchFirebaseTokenWorker::class.java)
                        .setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                        )
                        .setBackoffCriteria(
                            BackoffPolicy.LINEAR,
                            30L,
                            TimeUnit.SECONDS
                        )
                        .build()
                )
                .enqueue()
        }
    }
}
