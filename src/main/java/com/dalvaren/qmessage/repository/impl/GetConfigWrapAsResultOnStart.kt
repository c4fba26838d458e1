/*
 * Supplies a suspend function object that takes only the collector; each invocation emits one
 * Result.Loading, carrying no config data.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Config

import kotlinx.coroutines.flow.FlowCollector

// onStart action: emits Loading before the first value
class GetConfigWrapAsResultOnStart: suspend (FlowCollector<Result<Config>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Result<Config>>) {
        // Loading is an object value, so every call emits the same instance.
        collector.emit(Result.Loading)
    }
}
