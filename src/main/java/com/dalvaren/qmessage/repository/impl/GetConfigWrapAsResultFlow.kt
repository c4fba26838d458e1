/*
 * Wraps a Flow<Config>: each collect call collects the upstream once, forwarding every config to
 * the caller as Result.Success through GetConfigWrapAsResultCollector.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Config

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps every upstream config into Result.Success
class GetConfigWrapAsResultFlow(
    private val flow: Flow<Config>
) : Flow<Result<Config>> {

    override suspend fun collect(collector: FlowCollector<Result<Config>>) {
        // A fresh adapter is made per collect call, and an upstream exception passes through
        // unwrapped.
        flow.collect(GetConfigWrapAsResultCollector(collector))
    }
}
