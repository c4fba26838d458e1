/*
 * Supplies a suspend function object that takes only the collector; each invocation emits one
 * Result.Loading, carrying no group data.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Group

import kotlinx.coroutines.flow.FlowCollector

// onStart action: emits Loading before the first value
class GetGroupsWrapAsResultOnStart: suspend (FlowCollector<Result<List<Group>>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Result<List<Group>>>) {
        // Loading is an object value, so every call emits the same instance.
        collector.emit(Result.Loading)
    }
}
