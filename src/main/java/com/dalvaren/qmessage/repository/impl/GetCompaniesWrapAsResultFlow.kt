/*
 * Presents a Flow<List<Company>> as a flow of Result values. Collection is cold, so upstream runs
 * only when collect is called. Each list then reaches the caller as Result.Success.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Company
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetCompaniesWrapAsResultFlow(
    private val upstream: Flow<List<Company>>
) : Flow<Result<List<Company>>> {
    override suspend fun collect(collector: FlowCollector<Result<List<Company>>>) {
        // Nothing here catches exceptions, so an upstream failure ends collection with that
        // exception.
        upstream.collect(
            GetCompaniesWrapAsResultCollector(collector)
        )
    }
}
