/*
 * Adapts a downstream Result<T> collector so a plain Flow<T> can be collected into it, wrapping
 * each value as Result.Success.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result

import kotlinx.coroutines.flow.FlowCollector

class GetConfigWrapAsResultCollector<T : Any>(private val collector: FlowCollector<Result<T>>): FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(Result.Success(value))
    }
}
