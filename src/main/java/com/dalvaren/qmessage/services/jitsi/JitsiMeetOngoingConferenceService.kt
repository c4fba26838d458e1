package com.dalvaren.qmessage.services.jitsi

import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.ui.activities.MainActivity
import org.jitsi.meet.sdk.BroadcastEvent
import org.jitsi.meet.sdk.BroadcastIntentHelper

/**
 * Foreground service that shows the ongoing-call notification while a conference runs. Its mute,
 * unmute and hang-up actions come back to this service, which forwards them to the conference as
 * local broadcasts. It follows the conference's mute state and stops itself when the conference
 * terminates.
 */
class JitsiMeetOngoingConferenceService : Service() {

    private var isAudioMuted = false

    /**
     * Set once, so updating the notification does not restart the chronometer.
     */
    private val startTime = System.currentTimeMillis()

    private val conferenceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BroadcastEvent.Type.AUDIO_MUTED_CHANGED.action -> {
                    isAudioMuted = intent.getStringExtra("muted").toBoolean()
                    showNotification()
                }
                BroadcastEvent.Type.CONFERENCE_TERMINATED.action -> stopSelf()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter().apply {
            addAction(BroadcastEvent.Type.AUDIO_MUTED_CHANGED.action)
            addAction(BroadcastEvent.Type.CONFERENCE_TERMINATED.action)
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(conferenceReceiver, filter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_MUTE -> sendToConference(BroadcastIntentHelper.buildSetAudioMutedIntent(true))
            ACTION_UNMUTE -> sendToConference(BroadcastIntentHelper.buildSetAudioMutedIntent(false))
            ACTION_HANG_UP -> sendToConference(BroadcastIntentHelper.buildHangUpIntent())
            // The launch intent: startForegroundService requires startForeground to follow.
            else -> {
                isAudioMuted = intent?.getStringExtra(EXTRA_IS_AUDIO_MUTED).toBoolean()
                showNotification()
            }
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(conferenceReceiver)
        super.onDestroy()
    }

    private fun sendToConference(intent: Intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Also used to update the notification: startForeground again with the same id replaces it.
     */
    private fun showNotification() {
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(getString(R.string.ongoing_notification_channel_name))
                .setVibrationEnabled(false)
                .setShowBadge(false)
                .build()
        )

        val contentIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Only the action that changes the current state is offered.
        val muteAction = if (isAudioMuted) {
            NotificationCompat.Action(0, getString(R.string.ongoing_notification_action_unmute), actionIntent(ACTION_UNMUTE))
        } else {
            NotificationCompat.Action(0, getString(R.string.ongoing_notification_action_mute), actionIntent(ACTION_MUTE))
        }

        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setContentTitle(getString(R.string.ongoing_notification_title))
            .setContentText(getString(R.string.ongoing_notification_text))
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setWhen(startTime)
            .setUsesChronometer(true)
            .setSmallIcon(R.drawable.walkie_talkie)
            .addAction(muteAction)
            .addAction(0, getString(R.string.ongoing_notification_action_hang_up), actionIntent(ACTION_HANG_UP))
            .build()

        // The type must match android:foregroundServiceType in the manifest; ServiceCompat drops it
        // before API 29.
        ServiceCompat.startForeground(
            this,
            NOTIFICATION_ID,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
        )
    }

    private fun actionIntent(action: String): PendingIntent = PendingIntent.getService(
        this,
        0,
        Intent(this, JitsiMeetOngoingConferenceService::class.java).setAction(action),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    companion object {
        private const val TAG = "OngoingConference"
        private const val CHANNEL_ID = "JitsiOngoingConferenceChannel"
        private const val NOTIFICATION_ID = 4096
        private const val EXTRA_IS_AUDIO_MUTED = "isAudioMuted"
        private const val ACTION_MUTE = "com.dalvaren.qmessage.ONGOING_CONFERENCE_MUTE"
        private const val ACTION_UNMUTE = "com.dalvaren.qmessage.ONGOING_CONFERENCE_UNMUTE"
        private const val ACTION_HANG_UP = "com.dalvaren.qmessage.ONGOING_CONFERENCE_HANG_UP"

        /**
         * extraData is the CONFERENCE_JOINED event's data; its "isAudioMuted" String sets the
         * initial mute state.
         */
        fun launch(context: Context, extraData: HashMap<String, Any>) {
            val intent = Intent(context, JitsiMeetOngoingConferenceService::class.java)
                .putExtra(EXTRA_IS_AUDIO_MUTED, extraData[EXTRA_IS_AUDIO_MUTED] as? String)
            try {
                ContextCompat.startForegroundService(context, intent)
            } catch (e: IllegalStateException) {
                // ForegroundServiceStartNotAllowedException (API 31+) is an IllegalStateException,
                // as is the older background-start refusal. The call then goes on without the
                // notification.
                Log.w(TAG, "Ongoing conference service not started", e)
            }
        }

        fun abort(context: Context) {
            context.stopService(Intent(context, JitsiMeetOngoingConferenceService::class.java))
        }
    }
}
