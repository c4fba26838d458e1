/*
 * Clears the notification saved in preferences after a delay, but only if that notification is
 * still the one that was scheduled. beginWork enqueues one delayed job per notification id and
 * passes the id and method as input data. When the job fires, doWork compares them with the stored
 * notification and sets it to null only on a match. A newer notification that replaced the old one
 * in the meantime is therefore left in place.
 */
package com.dalvaren.qmessage.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.dalvaren.qmessage.storage.manager.PreferencesManager
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

@HiltWorker
class ScheduleMessageRemovalWorker @AssistedInject constructor(
    @Assisted
    private val appContext: Context,

    @Assisted
    workerParams: WorkerParameters,

    private val ioDispatcher: CoroutineDispatcher,

    private val preferencesManager: PreferencesManager,
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        return withContext(ioDispatcher) {
            try {
                // A missing id reads as -1. A missing method ends the work as success without
                // removing anything.
                val notificationId = inputData.getLong(INPUT_PARAM_NOTIFICATION_ID, -1)
                val notificationMethod = inputData.getString(INPUT_PARAM_NOTIFICATION_METHOD)
                    ?: return@withContext Result.success()

                val currentNotification = preferencesManager.getPreferences().notification
                // Both id and method must match. If no notification is stored, the safe call
                // yields null, which never equals a Long, so nothing is cleared.
                if ((currentNotification?.id == notificationId) && (currentNotification.method == notificationMethod)) {
                    preferencesManager.setNotification(null)
                }

                Result.success()
            } catch (ex: Throwable) {
                // Errors end in failure rather than retry, so a removal that throws is not
                // attempted again.
                Result.failure()
            }
        }
    }

    companion object {
        const val INPUT_PARAM_NOTIFICATION_ID = "QMESSAGE_NOTIFICATION_ID"
        const val INPUT_PARAM_NOTIFICATION_METHOD = "QMESSAGE_NOTIFICATION_METHOD"

        fun beginWork(context: Context, notificationId: Long?, notificationMethod: String?, timeout: Long) {
            WorkManager.getInstance(context.applicationContext)
                .beginUniqueWork(
                    "${ScheduleMessageRemovalWorker::class.java.name}$notificationId",
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequest.Builder(ScheduleMessageRemovalWorker::class.java)
                        .setInputData(
                            workDataOf(
                                INPUT_PARAM_NOTIFICATION_ID to notificationId,
                                INPUT_PARAM_NOTIFICATION_METHOD to notificationMethod,
                            )
                        )
                        .setInitialDelay(timeout, TimeUnit.SECONDS)
                        .build()
                )
                .enqueue()
        }
    }
}
