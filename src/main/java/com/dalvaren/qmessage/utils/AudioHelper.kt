/*
 * Records microphone audio into a temporary M4A file in the app cache and publishes its progress
 * as a StateFlow of AudioRecordState. startRecording configures and starts a MediaRecorder and
 * launches a one-second timer on the given scope. stopRecording or cancelRecording then cancels
 * that timer and stops the recorder, and cleanUp deletes the file and returns to Ready. The
 * recorder, timer job and outputFile are shared across these calls, and every failure path
 * releases the recorder and publishes Error.
 */
package com.dalvaren.qmessage.utils

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AudioHelper(
    private val context: Context,
    private val scope: CoroutineScope,
    private val onLimitReached: () -> Unit
) {
    companion object {
        /**
         * Recording limit in seconds: the timer emits one Recording tick per second, so it calls
         * onLimitReached after about 180 seconds.
         */
        private const val MAX_DURATION = 180 //seconds
    }

    /**
     * Starts at Ready, and only cleanUp sets it back to Ready.
     */
    private val _state = MutableStateFlow<AudioRecordState>(AudioRecordState.Ready)
    val state = _state.asStateFlow()

    private var recorder: MediaRecorder? = null
    private var timerJob: Job? = null

    var outputFile: File? = null
        private set

    fun startRecording() {
        if (timerJob.isActive()) {
            return
        }

        try {
            // Each start makes a new, uniquely named file in the cache directory and replaces the
            // reference to any earlier file.
            outputFile = File.createTempFile("record", ".m4a", context.cacheDir)

            recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                MediaRecorder()
            }
            // MediaRecorder needs the source, then the format, then the encoder, and prepare
            // before start. Any failing setter or prepare throws into the catch below.
            recorder?.apply {
                setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4) //container format - for m4a files
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                // Encodes AAC at 128 kbps, sampled at 44.1 kHz.
                setAudioEncodingBitRate(128 * 1000)
                setAudioSamplingRate(44100)
                setOutputFile(outputFile!!.absolutePath)

                prepare()
            }

            recorder?.start()
            FileLogger.log(context, "AudioHelper", "Recording started")

            // Emits Recording(0) through Recording(179), one per second. The timer only notifies,
            // so stopping at the limit is left to the onLimitReached callback.
            timerJob = scope.launch {
                for (i in 0 until MAX_DURATION) {
                    _state.emit(AudioRecordState.Recording(i))

                    delay(1000)
                }

                onLimitReached()
            }
        } catch (e: Exception) {
            timerJob?.cancel()
            releaseRecorder()
            _state.value = AudioRecordState.Error(e.message)

            FileLogger.log(context, "AudioHelper", e.message ?: "Recording failed")
        }
    }

    fun stopRecording() {
        // Cancelling the timer first keeps a late Recording tick from overwriting the Stopped or
        // Error state set below.
        timerJob?.cancel()

        try {
            recorder?.apply {
                stop()
                release()
            }

            // Clearing the reference makes later stop, cancel or release calls skip the recorder
            // through the safe calls.
            recorder = null

            FileLogger.log(context, "AudioHelper", "Recording stopped")
            // Stopped hands over the file, which stays on disk until cleanUp.
            _state.value = AudioRecordState.Stopped(outputFile!!)
        } catch (e: Exception) {
            releaseRecorder()
            FileLogger.log(context, "AudioHelper", e.message ?: "Failed while stopping recording")
            _state.value = AudioRecordState.Error(e.message)
        }
    }

    fun cancelRecording() {
        timerJob?.cancel()

        try {
            recorder?.apply {
                stop()
                release()
            }

            recorder = null

            FileLogger.log(context, "AudioHelper", "Recording canceled")
            cleanUp()
        } catch (e: Exception) {
            releaseRecorder()
            FileLogger.log(context, "AudioHelper", e.message ?: "Failed while canceling recording")
            _state.value = AudioRecordState.Error(e.message)
        }
    }

    /**
     * Frees the recorder that a failed start, stop or cancel leaves behind. Its file goes with
     * cleanUp, which the Error state leads to.
     */
    private fun releaseRecorder() {
        recorder?.release()
        recorder = null
    }

    /**
     * File.delete reports failure by returning false rather than throwing, so the state still
     * returns to Ready when the file could not be removed.
     */
    fun cleanUp() {
        FileLogger.log(context, "AudioHelper", "Deleting file: ${outputFile?.path}")

        try {
            outputFile?.delete()
            outputFile = null

            _state.value = AudioRecordState.Ready
        } catch (e: Exception) {
            FileLogger.log(context, "AudioHelper", e.message ?: "Failed while cleaning up")
        }
    }
}
