/*
 * Adapts a collector of Result values so that each plain value it receives is forwarded wrapped in
 * Result.Success.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result

import kotlinx.coroutines.flow.FlowCollector

class LogoutWrapAsResultCollector<T>(
    private val collector: FlowCollector<Result<T>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(Result.Success(value))
    }
}
