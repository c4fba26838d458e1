/*
 * Extends the media button receiver with a static hook. handleIntent takes the KeyEvent from a
 * media-button intent and hands it to the listener stored in onKeyEvent, if one is set.
 */
package com.dalvaren.qmessage.headset

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.view.KeyEvent
import androidx.media3.session.legacy.MediaButtonReceiver

class HeadsetBroadcastReceiver : MediaButtonReceiver() {
    companion object {
        var onKeyEvent: ((KeyEvent) -> Unit)? = null

        fun handleIntent(intent: Intent): Boolean {
            if (intent.action != Intent.ACTION_MEDIA_BUTTON) {
                return false
            }

            // API 33 and later use the typed getter. Older versions use the deprecated getter with
            // a safe cast, so an extra that is not a KeyEvent becomes null.
            val keyEvent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Parcelable>(Intent.EXTRA_KEY_EVENT) as? KeyEvent
                }
            if (keyEvent == null) {
                return false
            }

            onKeyEvent?.let { it(keyEvent) }
            return true
        }
    }
}
