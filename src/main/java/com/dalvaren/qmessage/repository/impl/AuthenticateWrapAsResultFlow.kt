/*
 * Makes a Flow<Unit> look like a flow of Result values. Collecting it collects the upstream and
 * re-emits each Unit as Result.Success. Loading and Error are never emitted here, and upstream
 * exceptions propagate to the caller.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AuthenticateWrapAsResultFlow(
    private val upstream: Flow<Unit>
) : Flow<Result<Unit>> {
    override suspend fun collect(collector: FlowCollector<Result<Unit>>) {
        upstream.collect(
            AuthenticateWrapAsResultCollector(collector)
        )
    }
}
