package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * Each value becomes Success, Loading comes first, and a failure ends the flow as one Error.
 */
fun <T> Flow<T>.wrapAsResult(): Flow<Result<T>> =
    map<T, Result<T>> { Result.Success(it) }
        .onStart { emit(Result.Loading) }
        .catch { emit(Result.Error(it)) }
