/*
 * Makes the singleton NetworkErrorConverterHelper also available as ErrorGlobalHandlerObserver, so
 * code injecting either type gets the same instance.
 */
package com.dalvaren.qmessage.di

import android.content.Context
import com.dalvaren.qmessage.network.util.ErrorGlobalHandlerObserver
import com.dalvaren.qmessage.network.util.NetworkErrorConverterHelper
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class ErrorHandlerModule {

    /**
     * Only compiles while NetworkErrorConverterHelper implements ErrorGlobalHandlerObserver. It
     * returns the singleton provided below, not a new object.
     */
    @Binds
    abstract fun bindErrorGlobalHandlerObserver(
        networkErrorConverterHelper: NetworkErrorConverterHelper
    ): ErrorGlobalHandlerObserver

    companion object {
        /**
         * Built from the application context, so the singleton does not hold on to any Activity.
         */
        @Provides
        @Singleton
        fun provideNetworkErrorConverterHelper(
            @ApplicationContext context: Context
        ): NetworkErrorConverterHelper {
            return NetworkErrorConverterHelper(context = context)
        }
    }
}
