/*
 * Relays Jitsi Meet SDK broadcast events to two callbacks. Conference join and termination become
 * onMeetStarted(true/false), and audio mute changes become onAudioMutedChanged. Every received
 * intent is logged first. The companion filter registers for all event types, so the other types
 * are logged but otherwise ignored.
 */
package com.dalvaren.qmessage.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.dalvaren.qmessage.utils.FileLogger
import com.dalvaren.qmessage.utils.asString
import org.jitsi.meet.sdk.BroadcastEvent

class JitsiMeetEventBroadcastReceiver(
    private val tag: String = "JitsiMeetEventBroadcastReceiver",
    private val onMeetStarted: (Boolean) -> Unit,
    private val onAudioMutedChanged: (Boolean) -> Unit,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        FileLogger.log(
            context,
            tag,
            "onReceive: ${intent?.action} with data ${intent?.extras.asString()}"
        )

        when (intent?.action) {
            BroadcastEvent.Type.CONFERENCE_JOINED.action -> onMeetStarted(true)
            BroadcastEvent.Type.CONFERENCE_TERMINATED.action -> onMeetStarted(false)
            BroadcastEvent.Type.AUDIO_MUTED_CHANGED.action -> {
                // The muted flag arrives as a string extra. If it is absent, the callback is
                // skipped, and any value other than "true" (case-insensitive) reads as false.
                val muted = intent.getStringExtra("muted")?.toBoolean() ?: return
                onAudioMutedChanged(muted)
            }
        }
    }

    companion object {
        // Filter listening for every Jitsi broadcast event type
        val JitsiEventsIntentFilter: IntentFilter = IntentFilter().apply {
            BroadcastEvent.Type.entries.forEach { entry ->
                addAction(entry.action)
            }
        }
    }
}
