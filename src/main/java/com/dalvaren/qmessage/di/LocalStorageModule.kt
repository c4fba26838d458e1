package com.dalvaren.qmessage.di

import android.content.Context
import com.dalvaren.qmessage.storage.datastore.getPreferencesDataStore
import com.dalvaren.qmessage.storage.datastore.getUserProfileDataStore
import com.dalvaren.qmessage.storage.manager.PreferencesManager
import com.dalvaren.qmessage.storage.manager.UserProfileManager
import com.dalvaren.qmessage.storage.manager.impl.PreferenceManagerImpl
import com.dalvaren.qmessage.storage.manager.impl.UserProfileManagerImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineDispatcher

@Module
object LocalStorageModule {

    @Provides
    fun provideUserProfileManager(
        @ApplicationContext context: Context,
        ioDispatcher: CoroutineDispatcher
    ): UserProfileManager {
        return UserProfileManagerImpl(
            dataStore = context.getUserProfileDataStore(),
            ioDispatcher
        )
    }

    @Provides
    fun providePreferencesManager(
        @ApplicationContext context: Context,
        ioDispatcher: CoroutineDispatcher
    ): PreferencesManager {
        return PreferenceManagerImpl(
            dataStore = context.getPreferencesDataStore(),
            ioDispatcher
        )
    }

}
