/*
 * Emits the given throwable to the collector as Result.Error, so an authentication failure reaches
 * it as a value.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import kotlinx.coroutines.flow.FlowCollector

class AuthenticateWrapAsResultCatch {
    suspend operator fun invoke(collector: FlowCollector<Result<Unit>>, error: Throwable) =
        collector.emit(Result.Error(error))
}
