/*
 * Sends audio files and message actions through MessageDataSource as cold Result flows, running
 * each call on the injected dispatcher; every collect repeats the send.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.network.manager.MessageDataSource
import com.dalvaren.qmessage.repository.MessageRepository
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class MessageRepositoryImpl @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    private val messageDataSource: MessageDataSource
) : MessageRepository {

    override fun sendAudioMessage(file: File): Flow<Result<Unit>> = flow {
        messageDataSource.sendAudioMessage(file)
        // Unit is emitted only after the send returns, so a thrown failure yields Loading then
        // Error instead of Success.
        emit(Unit)
    }.wrapAsResult<Unit>().flowOn(ioDispatcher)

    override fun sendMessageAction(deviceId: String, id: Long, result: String): Flow<Result<Unit>> = flow {
        messageDataSource.sendMessageAction(deviceId, id, result)
        emit(Unit)
    }.wrapAsResult<Unit>().flowOn(ioDispatcher)
}
