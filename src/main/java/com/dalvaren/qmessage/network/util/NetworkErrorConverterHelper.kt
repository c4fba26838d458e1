/*
 * Turns exceptions from network calls into app-level exceptions with user-facing messages, and
 * broadcasts some HTTP failures to app-wide listeners. Callers pass each caught error through
 * parseError. It maps HTTP status codes to typed exceptions and, for 401 and 418, also emits the
 * result on one of the two shared flows exposed through ErrorGlobalHandlerObserver. Errors that
 * are not HTTP responses are checked against device connectivity and known socket failures.
 */
package com.dalvaren.qmessage.network.util

import android.content.Context
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.model.errors.AccessForbiddenException
import com.dalvaren.qmessage.model.errors.NetworkException
import com.dalvaren.qmessage.model.errors.NotFoundException
import com.dalvaren.qmessage.model.errors.UnauthorizedException
import com.dalvaren.qmessage.utils.Utils
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import retrofit2.HttpException

class NetworkErrorConverterHelper(
    private val context: Context
) : ErrorGlobalHandlerObserver {
    /**
     * The global error stream is backed by the flow that only ever receives 401 results.
     */
    override val onGlobalErrorObserver get() = _onUnauthorizedErrorObserver.asSharedFlow()
    override val onAccessDeniedErrorObserver get() = _onAccessDeniedErrorObserver.asSharedFlow()

    /**
     * With one extra buffer slot and DROP_OLDEST, emit never suspends. With no replay, an event
     * emitted while nothing collects is lost.
     */
    private val _onUnauthorizedErrorObserver =
        MutableSharedFlow<Throwable>(
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    private val _onAccessDeniedErrorObserver =
        MutableSharedFlow<Throwable>(
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    private suspend fun send401Error(error: Throwable) {
        _onUnauthorizedErrorObserver.emit(error)
    }

    private suspend fun sendAccessDeniedError(error: Throwable) {
        _onAccessDeniedErrorObserver.emit(error)
    }

    /**
     * Returns the mapped exception rather than throwing it. Example: a 404 HttpException yields
     * NotFoundException with the HTTP message and emits nothing. A 401 yields
     * UnauthorizedException carrying the auth_error string and is also emitted on the global flow.
     */
    suspend fun parseError(throwable: Throwable): Throwable {
        if (throwable is HttpException) {
            return runCatching {
                val error =
                    when (throwable.code()) {
                        HttpURLConnection.HTTP_UNAUTHORIZED ->
                            UnauthorizedException(context.getString(R.string.auth_error))

                        HttpURLConnection.HTTP_FORBIDDEN ->
                            AccessForbiddenException(throwable.message)

                        HttpURLConnection.HTTP_NOT_FOUND ->
                            NotFoundException(throwable.message)

                        else ->
                            Exception(throwable.message)
                    }

                // 403 responses are mapped but not broadcast. Only 401 and 418 reach a flow, and
                // 418 arrives there as a plain Exception from the else branch.
                if (HttpURLConnection.HTTP_UNAUTHORIZED == throwable.code()) {
                    send401Error(error)
                } else if (HTTP_CODE_ERROR_ACCOUNT_DISABLED == throwable.code()) {
                    sendAccessDeniedError(error)
                }

                error
            }.getOrElse {
                    val message = when (throwable.code()) {
                        HttpURLConnection.HTTP_BAD_REQUEST -> context.getString(
                            R.string.error_network_default
                        )

                        HttpURLConnection.HTTP_FORBIDDEN -> context.getString(
                            R.string.error_network_forbidden
                        )

                        else -> context.getString(R.string.error_network_default)
                    }

                    Exception(message)
                }
        }

        // Connectivity is checked first, so while the device is offline even a timeout or
        // unknown-host error becomes a NetworkException.
        return if (!isNetworkConnected()) {
            NetworkException(context.getString(R.string.error_network_no_internet))
        } else if (
            throwable is ConnectException ||
            throwable is SocketTimeoutException ||
            throwable is UnknownHostException
        ) {
            Exception(context.getString(R.string.error_network_connection))
        } else {
            throwable
        }
    }

    private fun isNetworkConnected(): Boolean {
        return Utils.isNetworkConnected(context)
    }

    companion object {
        private const val HTTP_CODE_ERROR_ACCOUNT_DISABLED = 418
    }
}
