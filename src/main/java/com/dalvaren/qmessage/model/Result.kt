package com.dalvaren.qmessage.model

/**
 * Outcome of a repository call as its flow reports it: Initial before the call, Loading while it
 * runs, then Success or Error.
 */
sealed class Result<out T> {
    object Initial : Result<Nothing>()
    object Loading : Result<Nothing>()

    /**
     * Built as Success(value) or Success(value = value); read as data.
     */
    class Success<out T>(value: T) : Result<T>() {
        val data: T = value
    }

    data class Error(val exception: Throwable) : Result<Nothing>() {
        val message: String? get() = exception.message
    }

    val loading: Boolean get() = this is Loading
}
