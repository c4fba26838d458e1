/*
 * Emits the loading state, with no payload, on a collector of profile results.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.network.models.auth.UserResponse
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Result<UserResponse>>.emitProfileLoading() { emit(Result.Loading) }
