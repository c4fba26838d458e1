/*
 * Turns a throwable into an error result and emits it on a shop-list result collector.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Shop
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Result<List<Shop>>>.emitShopsError(error: Throwable) {
    emit(Result.Error(error))
}
