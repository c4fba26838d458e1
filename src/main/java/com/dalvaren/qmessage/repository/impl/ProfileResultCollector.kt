/*
 * Lets a plain-value flow feed a result collector by wrapping each emitted value as a success.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import kotlinx.coroutines.flow.FlowCollector

class ProfileResultCollector<T>(private val collector: FlowCollector<Result<T>>) : FlowCollector<T> {
    override suspend fun emit(value: T) { collector.emit(Result.Success(value)) }
}
