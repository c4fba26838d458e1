/*
 * Adds "Authorization: Bearer <token>" to outgoing requests, using the access token last seen in
 * the preferences flow. A coroutine started at construction keeps the cached copy current.
 * Requests marked No-Authentication are passed through without the header.
 */
package com.dalvaren.qmessage.network.interceptors

import com.dalvaren.qmessage.network.util.HEADER_AUTHORIZATION
import com.dalvaren.qmessage.network.util.HEADER_NO_AUTHENTICATION
import com.dalvaren.qmessage.storage.manager.PreferencesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import okhttp3.Interceptor
import okhttp3.Response

class AddTokenInterceptor(
    private val preferencesManager: PreferencesManager
) : Interceptor {

    /**
     * The field is written from the IO collector and read on OkHttp's threads. Volatile makes each
     * read see the latest write.
     */
    @Volatile
    private var cachedToken: String? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Until the flow's first emission the token stays null, so requests sent that early carry no
     * Authorization header.
     */
    init {
        preferencesManager.getPreferencesFlow()
            .map { it.accessToken }
            .onEach { cachedToken = it }
            .launchIn(scope)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Only a value equal to "true", ignoring case, skips authentication. A missing header or
        // any other value counts as false.
        val noAuth = request.header(HEADER_NO_AUTHENTICATION)?.toBoolean() ?: false

        if (!noAuth) {
            // If no token is cached, the request goes out unchanged.
            cachedToken?.let { token ->
                request = request.newBuilder()
                    .addHeader(HEADER_AUTHORIZATION, "Bearer $token")
                    .build()
            }
        }

        return chain.proceed(request)
    }
}
