/*
 * Creates the API interfaces from the shared singleton Retrofit and wraps the message and auth
 * APIs in data sources. Both data sources receive the singleton NetworkErrorConverterHelper. None
 * of these providers is scoped, so each injection gets a new proxy or data source, while the HTTP
 * client, Gson and error helper underneath stay shared.
 */
package com.dalvaren.qmessage.di

import android.content.Context
import com.dalvaren.qmessage.network.api.AuthApi
import com.dalvaren.qmessage.network.api.MessageApi
import com.dalvaren.qmessage.network.api.V2Api
import com.dalvaren.qmessage.network.manager.AuthDataSource
import com.dalvaren.qmessage.network.manager.InternetConnectionStatusManager
import com.dalvaren.qmessage.network.manager.MessageDataSource
import com.dalvaren.qmessage.network.manager.impl.AuthDataSourceImpl
import com.dalvaren.qmessage.network.manager.impl.InternetConnectionStatusManagerImpl
import com.dalvaren.qmessage.network.manager.impl.MessageDataSourceImpl
import com.dalvaren.qmessage.network.util.NetworkErrorConverterHelper
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    fun provideMessageApi(
        retrofit: Retrofit
    ): MessageApi {
        // retrofit.create checks the interface's annotations and returns a proxy whose calls go
        // through the shared OkHttpClient.
        return retrofit.create(MessageApi::class.java)
    }

    @Provides
    fun provideAuthApi(
        retrofit: Retrofit
    ): AuthApi {
        return retrofit.create(AuthApi::class.java)
    }

    @Provides
    fun provideV2Api(
        retrofit: Retrofit
    ): V2Api {
        return retrofit.create(V2Api::class.java)
    }

    @Provides
    fun provideMessageDataSource(
        messageApi: MessageApi,
        networkErrorConverterHelper: NetworkErrorConverterHelper
    ): MessageDataSource {
        // The error helper passed here is the same singleton that ErrorHandlerModule also exposes
        // as ErrorGlobalHandlerObserver.
        return MessageDataSourceImpl(
            messageApi = messageApi,
            networkErrorConverterHelper = networkErrorConverterHelper
        )
    }

    @Provides
    fun provideAuthDataSource(
        authApi: AuthApi,
        networkErrorConverterHelper: NetworkErrorConverterHelper
    ): AuthDataSource {
        return AuthDataSourceImpl(
            authApi = authApi,
            networkErrorConverterHelper = networkErrorConverterHelper
        )
    }

    @Provides
    fun provideInternetConnectionStatusManager(
        @ApplicationContext context: Context
    ): InternetConnectionStatusManager {
        // Uses the application context, so a long-lived manager does not keep an Activity alive.
        return InternetConnectionStatusManagerImpl(context)
    }

}
