/*
 * Turns a throwable into an error result and emits it on a profile result collector.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.network.models.auth.UserResponse
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Result<UserResponse>>.emitProfileError(error: Throwable) {
    emit(Result.Error(error))
}
