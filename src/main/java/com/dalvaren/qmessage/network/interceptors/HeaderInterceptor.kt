/*
 * Adds JSON Content-Type and Accept headers to every request, plus a Lang header with the device's
 * language.
 */
package com.dalvaren.qmessage.network.interceptors

import java.util.Locale
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor @Inject constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The value is read on each request, so a locale change applies to the next request. An
        // English locale gives "en".
        val languageCode = Locale.getDefault().language
        val request = chain.request()
            .newBuilder()
            .addHeader("Content-Type", "application/json")
            .addHeader("Accept", "application/json")
            .addHeader("Lang", languageCode)
            .build()

        return chain.proceed(request)
    }

}
