/*
 * Sealed set of recorder states, with Boolean shortcuts for testing which case is current.
 */
package com.dalvaren.qmessage.utils

import java.io.File

sealed class AudioRecordState {
    data class Recording(val time: Int): AudioRecordState()
    data class Stopped(val file: File?): AudioRecordState()
    data class Error(val message: String?): AudioRecordState()
    object Ready: AudioRecordState()

    /**
     * Each flag matches one subclass, so exactly one flag is true for any state.
     */
    val recording get() = this is Recording
    val stopped get() = this is Stopped
    val error get() = this is Error
    val ready get() = this is Ready
}
