package com.dalvaren.qmessage.headset.time

import android.content.Context
import android.os.Message
import android.os.SystemClock

/**
 * The clock and timer of HeadsetHandler. Tasks run on the main thread; the handler holds this
 * object only weakly, so tasks still queued when it is dropped never run.
 */
class TimeImpl(context: Context) : SafeHandlerEvents {
    private val handler = SafeHandler(this, context)

    /**
     * Milliseconds since boot, not counting deep sleep; the same clock the handler's delays use.
     */
    fun now(): Long = SystemClock.uptimeMillis()

    fun schedule(delayMs: Long, task: Runnable) {
        handler.sendMessageDelayed(handler.obtainMessage(MSG_RUN_TASK, task), delayMs)
    }

    /**
     * Drops every pending run of this task instance.
     */
    fun cancel(task: Runnable) {
        handler.removeMessages(MSG_RUN_TASK, task)
    }

    override fun handleMessageFromSafeHandler(msg: Message) {
        if (msg.what == MSG_RUN_TASK) {
            (msg.obj as Runnable).run()
        }
    }

    private companion object {
        const val MSG_RUN_TASK = 1
    }
}
