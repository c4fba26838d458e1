package com.dalvaren.qmessage.headset

import com.dalvaren.qmessage.headset.time.TimeImpl

/**
 * Turns hook-key downs and ups into press, release or toggle, per headsetType. A mic left open
 * for openMicTimeoutMs is released through onRelease; 0 or less means no timeout. Call it on the
 * main thread, where TimeImpl also runs the timeout.
 */
class HeadsetHandler(
    private val headsetType: HeadsetType,
    private val onPress: Runnable,
    private val onRelease: Runnable,
    private val onToggle: Runnable,
    private val openMicTimeoutMs: Int,
    private val time: TimeImpl
) {
    /**
     * Null until the first event and after reset. A held key repeats its down event, and only the
     * first down after an up counts.
     */
    private var lastEvent: HeadsetEvent? = null

    /**
     * Whether this handler opened the mic: by a press, or by an odd number of toggles.
     */
    private var micOpen = false

    private val releaseOnTimeout = Runnable {
        micOpen = false
        onRelease.run()
    }

    fun process(down: Boolean) {
        val event = HeadsetEvent(down, time.now())
        val result = interpret(event)
        lastEvent = event

        when (result) {
            HeadsetEventResult.PRESS -> {
                micOpen = true
                onPress.run()
                scheduleTimeout()
            }
            HeadsetEventResult.RELEASE -> {
                micOpen = false
                time.cancel(releaseOnTimeout)
                onRelease.run()
            }
            HeadsetEventResult.TOGGLE -> {
                micOpen = !micOpen
                onToggle.run()
                if (micOpen) scheduleTimeout() else time.cancel(releaseOnTimeout)
            }
            HeadsetEventResult.NONE -> Unit
        }
    }

    /**
     * Forgets the key state and drops a pending timeout, without calling any callback.
     */
    fun reset() {
        time.cancel(releaseOnTimeout)
        lastEvent = null
        micOpen = false
    }

    /**
     * An up releases only a mic that is still open, so the up after a timeout does nothing.
     */
    private fun interpret(event: HeadsetEvent): HeadsetEventResult {
        if (event.down && lastEvent?.down == true) {
            return HeadsetEventResult.NONE
        }
        return when (headsetType) {
            HeadsetType.PUSH_TO_TALK -> when {
                event.down -> HeadsetEventResult.PRESS
                micOpen -> HeadsetEventResult.RELEASE
                else -> HeadsetEventResult.NONE
            }
            HeadsetType.TOGGLE ->
                if (event.down) HeadsetEventResult.TOGGLE else HeadsetEventResult.NONE
        }
    }

    private fun scheduleTimeout() {
        time.cancel(releaseOnTimeout)
        if (openMicTimeoutMs > 0) {
            time.schedule(openMicTimeoutMs.toLong(), releaseOnTimeout)
        }
    }
}
