package com.dalvaren.qmessage.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Logs to logcat and, when a context is given, appends the line to the app's log file, which the
 * side menu's "Share logs" hands on. Called from the main, IO and MQTT threads.
 */
object FileLogger {
    private const val TAG = "FileLogger"

    /**
     * Under filesDir/logs, the folder that res/xml/file_paths shares through the FileProvider.
     */
    private const val LOG_FILE = "logs/qmessage.log"

    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized block.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun log(context: Context?, tag: String, message: String) {
        Log.d(tag, message)
        if (context == null) {
            return
        }

        // One writer at a time, so lines from different threads never interleave.
        synchronized(this) {
            try {
                val file = getLogFile(context)
                file.parentFile?.mkdirs()
                file.appendText("${timeFormat.format(Date())} $tag: $message\n")
            } catch (e: IOException) {
                Log.w(TAG, "Could not write the log file", e)
            }
        }
    }

    /**
     * The file may not exist yet when nothing has been logged with a context.
     */
    fun getLogFile(context: Context): File = File(context.filesDir, LOG_FILE)
}
