/*
 * Declares the session lifecycle that Headset drives: start with a key-event callback, stop, and
 * foreground or background changes. Each method may throw IOException.
 */
package com.dalvaren.qmessage.headset

import android.content.Context
import android.view.KeyEvent
import java.io.IOException

interface HeadsetMediaSession {
    @Throws(IOException::class)
    fun start(context: Context, onKeyEvent: ((KeyEvent) -> Unit))

    @Throws(IOException::class)
    fun stop()

    @Throws(IOException::class)
    fun onForeground()

    @Throws(IOException::class)
    fun onBackground()

    @Throws(IOException::class)
    fun reacquire()
}
