/*
 * Presents a Unit flow as a Result flow; collecting it routes each source emission through
 * LogoutWrapAsResultCollector, so it arrives as Result.Success.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LogoutWrapAsResultFlow(private val flow: Flow<Unit>) : Flow<Result<Unit>> {
    override suspend fun collect(collector: FlowCollector<Result<Unit>>) {
        flow.collect(LogoutWrapAsResultCollector(collector))
    }
}
