/*
 * Routes headset hook button events from a media session into a HeadsetHandler built from the
 * caller's press, release and toggle callbacks. start creates the session, points its key callback
 * at onKeyEvent, then builds the handler. stop clears both, so start can run again.
 */
package com.dalvaren.qmessage.headset

import android.content.Context
import android.view.KeyEvent
import com.dalvaren.qmessage.App
import com.dalvaren.qmessage.headset.time.TimeImpl
import com.dalvaren.qmessage.utils.FileLogger
import java.io.IOException

object Headset {
    private const val TAG = "(Headset)"

    private var handler: HeadsetHandler? = null
    private var mediaSession: HeadsetMediaSession? = null

    @JvmStatic
    @Throws(IOException::class)
    fun start(
        context: Context,
        headsetType: HeadsetType,
        onPress: Runnable,
        onRelease: Runnable,
        onToggle: Runnable,
        openMicTimeoutMs: Int
    ) {
        // A second start while a session exists is ignored, so new callbacks and timeout take
        // effect only after stop.
        if (mediaSession != null) {
            return
        }

        val headsetMediaSession = HeadsetMediaSessionImpl()
        headsetMediaSession.start(context) { onKeyEvent(it) }
        this.mediaSession = headsetMediaSession

        // The handler is set after the session starts, so a key event arriving in between returns
        // true but reaches no handler.
        handler = HeadsetHandler(
            headsetType,
            onPress,
            onRelease,
            onToggle,
            openMicTimeoutMs,
            TimeImpl(context)
        )
    }

    @JvmStatic
    @Throws(IOException::class)
    fun stop() {
        handler?.reset()
        handler = null

        // Nulling the session lets a later start create a new one.
        mediaSession?.stop()
        mediaSession = null
    }

    @JvmStatic
    fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        return processKeyEvent(keyEvent)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun onForeground() {
        mediaSession?.onForeground()
    }

    @JvmStatic
    @Throws(IOException::class)
    fun onBackground() {
        mediaSession?.onBackground()
    }

    private fun processKeyEvent(keyEvent: KeyEvent): Boolean {
        FileLogger.log(App.context, TAG, "processKeyEvent: $keyEvent")

        if (keyEvent.keyCode != KeyEvent.KEYCODE_HEADSETHOOK) {
            return false
        }

        // Skip canceled key events
        if (keyEvent.flags and KeyEvent.FLAG_CANCELED == KeyEvent.FLAG_CANCELED) {
            return false
        }

        val action = keyEvent.action

        // Only down and up reach the handler: down passes true, up passes false.
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            return false
        }

        handler?.process(action == KeyEvent.ACTION_DOWN)
        return true
    }
}
