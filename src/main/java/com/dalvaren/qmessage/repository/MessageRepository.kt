/*
 * Declares sending audio files and reporting message action results, each returned as a Flow of
 * Result.
 */
package com.dalvaren.qmessage.repository

import com.dalvaren.qmessage.model.Result

import java.io.File

import kotlinx.coroutines.flow.Flow

interface MessageRepository {
    fun sendAudioMessage(file: File): Flow<Result<Unit>>
    fun sendMessageAction(deviceId: String, id: Long, result: String): Flow<Result<Unit>>
}
