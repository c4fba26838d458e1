/*
 * Handles Firebase Cloud Messaging callbacks. Incoming data messages are parsed into
 * NotificationData, stored, scheduled for removal and shown as a system notification when the home
 * screen is not active, while new tokens are persisted. Persistence runs on serviceScope, an IO
 * scope with a SupervisorJob, so one failed launch does not cancel the others. Parsing, channel
 * setup, screen wake-up and showing the notification run directly on the callback thread.
 * preferencesManager is injected by Hilt and is used only inside those launched coroutines.
 */
package com.dalvaren.qmessage.services

import com.dalvaren.qmessage.model.response.NotificationData
import com.dalvaren.qmessage.storage.manager.PreferencesManager
import com.dalvaren.qmessage.ui.fragments.HomeFragment
import com.dalvaren.qmessage.utils.FileLogger
import com.dalvaren.qmessage.utils.PermissionUtils
import com.dalvaren.qmessage.utils.Utils
import com.dalvaren.qmessage.workers.ScheduleMessageRemovalWorker
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@AndroidEntryPoint(FirebaseMessagingService::class)
class MyFirebaseMessagingService : Hilt_MyFirebaseMessagingService() {

    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Inject
    lateinit var preferencesManager: PreferencesManager

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // The simple class name serves as the tag for every FileLogger entry.
        val serviceName = MyFirebaseMessagingService::class.java.simpleName

        FileLogger.log(this, serviceName, "message ${message.data}")
        try {
            val gson = Gson()
            // message.data maps each key to a string, and its "data" entry holds the
            // notification as JSON.
            val jsonData = message.data["data"]
            val notificationData = gson.fromJson(jsonData, NotificationData::class.java)

            val channelId = "qMessage_channel"
            // Calls Utils.createNotificationChannel only when no channel with this id is found.
            if (!Utils.doesNotificationChannelExist(this, channelId)) {
                Utils.createNotificationChannel(this)
            }

            Utils.wakeUpScreen(this)
            // Отправляем в корутину для сохранения
            serviceScope.launch {
                // Saving and scheduling share one coroutine, so removal is scheduled only after
                // setNotification returns.
                preferencesManager.setNotification(notificationData)
                scheduleNotificationRemoval(notificationData.id, notificationData.method)
            }

            val started = HomeFragment.isStarted
            val jitsiVisible = HomeFragment.isJitsiVisible
            // Example: started true and Jitsi visible gives false, so the notification is still
            // shown; it is skipped only when the home screen is started and Jitsi is hidden.
            val isAppActive = started && !jitsiVisible

            if (!isAppActive) {
                // Приложение не активно → показываем уведомление
                if (PermissionUtils.isNotificationPermissionGranted(this)) {
                    Utils.showNotification(this, notificationData)
                }
            }
        } catch (e: JsonSyntaxException) {
            // Only JSON syntax errors are caught; the message is then logged and dropped, with
            // nothing saved or shown.
            FileLogger.log(this, serviceName, "Deserialization error: ${e.message}")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        val serviceName = MyFirebaseMessagingService::class.java.simpleName
        FileLogger.log(this, serviceName, "New token received")
        saveFirebaseToken(token)
    }

    private fun saveFirebaseToken(token: String) {
        serviceScope.launch {
            preferencesManager.setFirebaseToken(token)
        }
    }

    private suspend fun scheduleNotificationRemoval(notificationId: Long?, notificationMethod: String?) {
        val preferences = preferencesManager.getPreferences()
        // Picks questionTimeout for showQuestion and notificationTimeout otherwise. If config,
        // event or the chosen value is null, it falls back to 60 for showQuestion and 10 for
        // anything else, so a null config with method showQuestion gives 60.
        val timeout = preferences.config?.event?.let { event ->
            if (notificationMethod == "showQuestion") {
                event.questionTimeout
            } else {
                event.notificationTimeout
            }
        } ?: if (notificationMethod == "showQuestion") 60L else 10L

        ScheduleMessageRemovalWorker.beginWork(this, notificationId, notificationMethod, timeout)
    }
}
