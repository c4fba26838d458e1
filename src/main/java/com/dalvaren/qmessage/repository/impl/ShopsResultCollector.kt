/*
 * Wraps each value it receives as a success and forwards it to the inner result collector.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import kotlinx.coroutines.flow.FlowCollector

class ShopsResultCollector<T>(private val collector: FlowCollector<Result<T>>) : FlowCollector<T> {
    override suspend fun emit(value: T) { collector.emit(Result.Success(value)) }
}
