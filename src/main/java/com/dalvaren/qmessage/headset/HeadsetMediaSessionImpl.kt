package com.dalvaren.qmessage.headset

import android.content.Context
import android.content.Intent
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.core.content.IntentCompat

/**
 * Receives the headset's media-button events through a framework media session and hands them to
 * onKeyEvent, on the main thread. The system sends media buttons to the active session that last
 * reported playing, so the session claims the playing state whenever it is (re)activated.
 */
class HeadsetMediaSessionImpl : HeadsetMediaSession {
    private var session: MediaSession? = null

    private val callback = object : MediaSession.Callback() {
        /**
         * Every key event goes through HeadsetBroadcastReceiver.handleIntent to onKeyEvent; only the
         * hook key counts as handled, so other media keys keep their usual meaning.
         */
        override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
            val keyEvent = IntentCompat.getParcelableExtra(
                mediaButtonIntent,
                Intent.EXTRA_KEY_EVENT,
                KeyEvent::class.java
            )
            return HeadsetBroadcastReceiver.handleIntent(mediaButtonIntent) &&
                keyEvent?.keyCode == KeyEvent.KEYCODE_HEADSETHOOK
        }
    }

    override fun start(context: Context, onKeyEvent: (KeyEvent) -> Unit) {
        HeadsetBroadcastReceiver.onKeyEvent = onKeyEvent
        // The application context, because Headset keeps this session beyond any one activity.
        session = MediaSession(context.applicationContext, TAG).apply {
            setCallback(callback, Handler(Looper.getMainLooper()))
            // Needed below API 26 to get media buttons at all; always on from API 26.
            @Suppress("DEPRECATION")
            setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS)
        }
        activate()
    }

    override fun stop() {
        session?.release()
        session = null
        HeadsetBroadcastReceiver.onKeyEvent = null
    }

    override fun onForeground() = activate()

    override fun onBackground() = activate()

    /**
     * Takes the media buttons back after another app's session took them.
     */
    override fun reacquire() = activate()

    private fun activate() {
        val session = session ?: return
        session.setPlaybackState(
            PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY_PAUSE)
                .setState(PlaybackState.STATE_PLAYING, 0, 1f)
                .build()
        )
        session.isActive = true
    }

    private companion object {
        const val TAG = "HeadsetMediaSession"
    }
}
