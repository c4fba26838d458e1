/*
 * Builds the singleton HTTP stack. The two interceptors feed one OkHttpClient, a map of Gson type
 * adapters feeds one Gson, and the client and Gson together form the Retrofit instance that every
 * API interface is created from. Because each of these is @Singleton, all APIs share one
 * dispatcher, connection pool and token interceptor.
 */
package com.dalvaren.qmessage.di

import com.dalvaren.qmessage.BuildConfig
import com.dalvaren.qmessage.network.adapters.DateTimeTypeAdapter
import com.dalvaren.qmessage.network.interceptors.AddTokenInterceptor
import com.dalvaren.qmessage.network.interceptors.HeaderInterceptor
import com.dalvaren.qmessage.storage.manager.PreferencesManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.lang.reflect.Type
import java.time.Instant
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object ClientModule {

    /**
     * Names the adapter map so provideTypeAdapters and the parameter of provideGsonBuilder resolve
     * to the same binding. Both must use this exact string.
     */
    private const val TYPE_ADAPTERS = "type_adapters_gson"

    @Provides
    @Singleton
    fun provideAddTokenInterceptor(
        preferencesManager: PreferencesManager
    ): AddTokenInterceptor {
        return AddTokenInterceptor(
            preferencesManager = preferencesManager
        )
    }

    @Provides
    @Singleton
    fun provideHeaderInterceptor(): HeaderInterceptor {
        return HeaderInterceptor()
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        addTokenInterceptor: AddTokenInterceptor,
        headerInterceptor: HeaderInterceptor
    ): OkHttpClient {
        // BODY logs full requests and responses in debug builds, and NONE logs nothing in release.
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level =
            if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY
            else HttpLoggingInterceptor.Level.NONE

        // Caps concurrent calls at 3 across all hosts. Any further calls wait in the dispatcher
        // queue until a slot frees.
        val dispatcher = Dispatcher().apply { maxRequests = 3 }

        // Application interceptors run in the order they are added: headers, then token, then
        // logging, so the log shows what the first two added. Every timeout is 3 minutes.
        return OkHttpClient.Builder().dispatcher(dispatcher)
            .addInterceptor(headerInterceptor)
            .addInterceptor(addTokenInterceptor)
            .addInterceptor(loggingInterceptor)
            .readTimeout(3, TimeUnit.MINUTES)
            .writeTimeout(3, TimeUnit.MINUTES)
            .connectTimeout(3, TimeUnit.MINUTES)
            .build()
    }

    @Provides
    @Singleton
    fun provideGsonBuilder(
        @Named(TYPE_ADAPTERS)
        typeAdapters: HashMap<Type, Any>
    ): Gson {
        val gsonBuilder = GsonBuilder()
        // Each entry registers an adapter for exactly that type. Subclasses of the type are not
        // covered by registerTypeAdapter.
        for ((type, typeAdapter) in typeAdapters) {
            gsonBuilder.registerTypeAdapter(type, typeAdapter)
        }
        return gsonBuilder.create()
    }

    @Provides
    @Singleton
    fun provideRetrofit(
        okHttpClient: OkHttpClient,
        gson: Gson
    ): Retrofit {

        // The base URL can be overridden with the qmessage.baseUrl system property. Retrofit
        // rejects a base URL that does not end with a slash.
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(System.getProperty("qmessage.baseUrl", "https://203.0.113.10:32500/"))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Named(TYPE_ADAPTERS)
    @Singleton
    fun provideTypeAdapters(
        dateTimeTypeAdapter: DateTimeTypeAdapter
    ): HashMap<Type, Any> = hashMapOf<Type, Any>(
        Instant::class.java to dateTimeTypeAdapter
    )
}
