/*
 * Declares suspending calls that send an audio file and a message action result.
 */
package com.dalvaren.qmessage.network.manager

import java.io.File

interface MessageDataSource {
    suspend fun sendAudioMessage(file: File)
    suspend fun sendMessageAction(deviceId: String, id: Long, result: String)
}
