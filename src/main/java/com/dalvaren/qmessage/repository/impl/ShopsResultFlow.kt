/*
 * Presents a shop-list flow as a result flow. Each collection collects the source again and
 * forwards every list as a success.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Shop
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShopsResultFlow(
    private val source: Flow<List<Shop>>
) : Flow<Result<List<Shop>>> {

    override suspend fun collect(collector: FlowCollector<Result<List<Shop>>>) {
        source.collect(ShopsResultCollector(collector))
    }
}
