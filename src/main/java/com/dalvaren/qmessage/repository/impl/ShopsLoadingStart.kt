/*
 * Emits the loading state, with no payload, on a collector of shop-list results.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Shop
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Result<List<Shop>>>.emitShopsLoading() { emit(Result.Loading) }
