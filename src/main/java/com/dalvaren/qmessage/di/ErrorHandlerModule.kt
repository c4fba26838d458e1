package com.dalvaren.qmessage.di

import android.content.Context
import com.dalvaren.qmessage.network.util.ErrorGlobalHandlerObserver
import com.dalvaren.qmessage.network.util.NetworkErrorConverterHelper
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
abstract class ErrorHandlerModule {

    @Binds
    abstract fun bindErrorGlobalHandlerObserver(
        networkErrorConverterHelper: NetworkErrorConverterHelper
    ): ErrorGlobalHandlerObserver

    companion object {
        @Provides
        @Singleton
        fun provideNetworkErrorConverterHelper(
            @ApplicationContext context: Context
        ): NetworkErrorConverterHelper {
            return NetworkErrorConverterHelper(appContext = context)
        }
    }
}
