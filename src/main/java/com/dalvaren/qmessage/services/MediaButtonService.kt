/*
 * Runs a foreground media session whose ExoPlayer loops a silent raw audio item, and logs media
 * button presses sent to that session before handing them to Media3's default handling. onCreate
 * builds the player and starts playback. It then builds the session with its callback and launch
 * activity, and only then posts the foreground notification. That order matters because the
 * notification gets the media style only once the session exists. onGetSession returns the single
 * session to every controller, and onDestroy releases the player and the session.
 */
package com.dalvaren.qmessage.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.MediaStyleNotificationHelper
import androidx.media3.session.R
import com.dalvaren.qmessage.ui.activities.MainActivity
import com.google.common.util.concurrent.ListenableFuture

@UnstableApi
class MediaButtonService : MediaSessionService() {

    /**
     * Null before onCreate builds it and again after onDestroy; onGetSession returns it as is, so
     * controllers get no session outside that window.
     */
    private var mediaSession: MediaSession? = null
    /**
     * Set in onCreate; the session is built on this instance and its commands drive it.
     */
    private lateinit var player: ExoPlayer

    companion object {
        const val TAG = "MediaButtonService"
        private const val CHANNEL_ID = "demo_session_notification_channel_id"
        private const val NOTIFICATION_ID = 123
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "MediaButtonService onCreate")
        // The second argument false tells ExoPlayer not to manage audio focus itself; the usage
        // and content type mark the stream as voice communication speech.
        player = ExoPlayer.Builder(this)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_VOICE_COMMUNICATION)
                    .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
                    .build(),
                false,
            )
            .build()

        // Включить зацикливание
        player.repeatMode = Player.REPEAT_MODE_ALL

        // Looks up the raw resource named silence at runtime, and its numeric id is placed in the
        // android.resource URI of the media item below.
        val rawId = resources.getIdentifier("silence", "raw", packageName)
        val item = MediaItem.Builder()
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setArtist("Qmessage")
                    .setTitle("Silence")
                    .build(),
            )
            .setMediaId("silence-media-1")
            .setUri(Uri.parse("android.resource://$packageName/$rawId"))
            .build()

        // Playback is already requested, and set to repeat, before the session wraps the player.
        player.setMediaItem(item)
        player.prepare()
        player.play()

        val builder = MediaSession.Builder(this, player).setCallback(
            object :
                MediaSession.Callback {

                // Only the key-down half of a press is logged; every intent is still passed to the
                // default handler, and that handler's boolean result is returned.
                override fun onMediaButtonEvent(
                    session: MediaSession,
                    controllerInfo: MediaSession.ControllerInfo,
                    intent: Intent,
                ): Boolean {
                    Log.d(TAG, "onMediaButtonEvent: $intent")
                    val keyEvent =
                        intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                    if (keyEvent?.action == KeyEvent.ACTION_DOWN) {
                        Log.d(TAG, "Нажата кнопка: ${keyEvent.keyCode}")

                    }
                    return super.onMediaButtonEvent(session, controllerInfo, intent)
                }

                // This override and onPlaybackResumption below only log and defer to the default
                // behaviour.
                override fun onConnect(
                    session: MediaSession,
                    controller: MediaSession.ControllerInfo,
                ): MediaSession.ConnectionResult {
                    Log.d(TAG, "onConnect")
                    return super.onConnect(session, controller)
                }

                override fun onPlaybackResumption(
                    mediaSession: MediaSession,
                    controller: MediaSession.ControllerInfo,
                    isForPlayback: Boolean,
                ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
                    Log.d(TAG, "onPlaybackResumption")
                    return super.onPlaybackResumption(mediaSession, controller, isForPlayback)
                }
            },
        )
        // Tapping the session's UI opens MainActivity; FLAG_IMMUTABLE stops the receiver from
        // altering the wrapped intent.
        builder.setSessionActivity(
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE,
            ),
        )
        mediaSession = builder.build()

        // Must follow build(): getNotification attaches the media style only when mediaSession is
        // non-null.
        startForeground(NOTIFICATION_ID, getNotification())
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? =
        mediaSession

    override fun onDestroy() {
        // Runs only if the session was built; it releases the player before the session and then
        // clears the field so onGetSession returns null.
        mediaSession?.run {
            player.release()
            release()
            mediaSession = null
        }
        super.onDestroy()
    }

    private fun ensureNotificationChannel(notificationManagerCompat: NotificationManagerCompat) {
        // The early return makes the call idempotent, so each later notification reuses the
        // existing channel.
        if (notificationManagerCompat.getNotificationChannel(CHANNEL_ID) != null) {
            return
        }
        val channel = NotificationChannel(
            CHANNEL_ID,
            "My channel",
            NotificationManager.IMPORTANCE_DEFAULT,
        )
        notificationManagerCompat.createNotificationChannel(channel)
    }

    @SuppressLint("RestrictedApi")
    private fun getNotification(): Notification {
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        ensureNotificationChannel(notificationManagerCompat)
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.media3_notification_small_icon)
            .setContentTitle("notification_title")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
        // Adds the media style only when a session exists; otherwise a plain notification is
        // built.
        mediaSession?.let { builder.setStyle(MediaStyleNotificationHelper.MediaStyle(it)) }
        return builder.build()
    }
}
