/*
 * Emits a single Result.Loading into a collector of logout results.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result

import kotlinx.coroutines.flow.FlowCollector

suspend inline fun FlowCollector<Result<Unit>>.logoutOnStart() {
    emit(Result.Loading)
}
