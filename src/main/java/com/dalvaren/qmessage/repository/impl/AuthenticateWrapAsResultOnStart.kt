/*
 * Emits Result.Loading to the given collector and does nothing else, so it can signal that
 * authentication has started.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import kotlinx.coroutines.flow.FlowCollector

class AuthenticateWrapAsResultOnStart {
    suspend operator fun invoke(collector: FlowCollector<Result<Unit>>) =
        collector.emit(Result.Loading)
}
