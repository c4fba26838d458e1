/*
 * Presents a profile response flow as a result flow. Each collection collects the source again and
 * forwards every response as a success.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.network.models.auth.UserResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProfileResultFlow(
    private val source: Flow<UserResponse>
) : Flow<Result<UserResponse>> {

    override suspend fun collect(collector: FlowCollector<Result<UserResponse>>) {
        source.collect(ProfileResultCollector(collector))
    }
}
