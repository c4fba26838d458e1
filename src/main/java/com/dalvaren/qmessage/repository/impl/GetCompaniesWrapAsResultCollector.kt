/*
 * Generic adapter that works like the authentication collector: each value emitted into it reaches
 * the wrapped collector as Result.Success.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import kotlinx.coroutines.flow.FlowCollector

class GetCompaniesWrapAsResultCollector<T>(
    private val collector: FlowCollector<Result<T>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(Result.Success(value = value))
    }
}
