/*
 * Adapts a collector of Result values: each value emitted into this collector is forwarded to the
 * wrapped one as Result.Success.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import kotlinx.coroutines.flow.FlowCollector

class AuthenticateWrapAsResultCollector<T>(
    private val collector: FlowCollector<Result<T>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(Result.Success(value = value))
    }
}
