/*
 * Wraps a Flow<List<Group>>: each collect call collects the upstream once, forwarding every list,
 * empty ones included, as Result.Success through GetGroupsWrapAsResultCollector.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Group

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps every upstream group list into Result.Success
class GetGroupsWrapAsResultFlow(
    private val flow: Flow<List<Group>>,
) : Flow<Result<List<Group>>> {

    override suspend fun collect(collector: FlowCollector<Result<List<Group>>>) {
        // A fresh adapter is made per collect call, and an upstream exception passes through
        // unwrapped.
        flow.collect(GetGroupsWrapAsResultCollector(collector))
    }
}
