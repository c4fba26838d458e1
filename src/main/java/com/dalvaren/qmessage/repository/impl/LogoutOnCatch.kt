/*
 * Turns a logout failure into a Result.Error emitted to the collector.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result

import kotlinx.coroutines.flow.FlowCollector

suspend inline fun FlowCollector<Result<Unit>>.logoutOnCatch(error: Throwable) {
    emit(Result.Error(error))
}
