/*
 * Supplies a suspend function object that takes a collector and a caught throwable and emits
 * exactly one Result.Error carrying it for group lists.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Group

import kotlinx.coroutines.flow.FlowCollector

// catch action: turns an upstream failure into Result.Error
class GetGroupsWrapAsResultCatch: suspend (FlowCollector<Result<List<Group>>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Result<List<Group>>>, error: Throwable) {
        // The throwable goes into the Error value unchanged, without being rethrown.
        collector.emit(Result.Error(error))
    }
}
