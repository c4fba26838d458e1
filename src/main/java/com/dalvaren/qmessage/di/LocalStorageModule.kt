/*
 * Wraps the DataStore instances taken from Context extension properties into manager interfaces,
 * and passes each one the injected CoroutineDispatcher. Both providers are unscoped, so every
 * injection creates a new manager around the DataStore that the extension property returns.
 */
package com.dalvaren.qmessage.di

import android.content.Context
import com.dalvaren.qmessage.storage.datastore.preferencesDataStore
import com.dalvaren.qmessage.storage.datastore.userProfileDataStore
import com.dalvaren.qmessage.storage.manager.PreferencesManager
import com.dalvaren.qmessage.storage.manager.UserProfileManager
import com.dalvaren.qmessage.storage.manager.impl.PreferenceManagerImpl
import com.dalvaren.qmessage.storage.manager.impl.UserProfileManagerImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher

@Module
@InstallIn(SingletonComponent::class)
object LocalStorageModule {

    @Provides
    fun provideUserProfileManager(
        @ApplicationContext context: Context,
        ioDispatcher: CoroutineDispatcher
    ): UserProfileManager {
        return UserProfileManagerImpl(
            dataStore = context.userProfileDataStore,
            ioDispatcher
        )
    }

    @Provides
    fun providePreferencesManager(
        @ApplicationContext context: Context,
        ioDispatcher: CoroutineDispatcher
    ): PreferencesManager {
        // The dispatcher is passed by position after a named argument, which Kotlin accepts only
        // while it stays in its declared slot.
        return PreferenceManagerImpl(
            dataStore = context.preferencesDataStore,
            ioDispatcher
        )
    }

}
