/*
 * Keeps the app's preferences as one Preferences value in a DataStore and offers it as a flow or
 * as a one-off snapshot. Authorization is derived from whether an access token is present. Each
 * setter switches to the injected dispatcher and copies in one field, so the other fields are
 * kept.
 */
package com.dalvaren.qmessage.storage.manager.impl

import androidx.datastore.core.DataStore
import com.dalvaren.qmessage.model.Preferences
import com.dalvaren.qmessage.model.response.NotificationData
import com.dalvaren.qmessage.model.user.Config
import com.dalvaren.qmessage.storage.manager.PreferencesManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class PreferenceManagerImpl(
    private val dataStore: DataStore<Preferences>,
    private val ioDispatcher: CoroutineDispatcher
) : PreferencesManager {

    override fun getPreferencesFlow(): Flow<Preferences> = dataStore.data

    /**
     * Suspends until the store yields its current value and returns only that first emission.
     */
    override suspend fun getPreferences(): Preferences = getPreferencesFlow().first()

    /**
     * Any token counts as authorized, even an empty string; only null means signed out.
     */
    override fun authorizedObserver(): Flow<Boolean> = getPreferencesFlow().map {
        it.accessToken != null
    }

    override suspend fun isAuthorized(): Boolean = authorizedObserver().first()

    override suspend fun setToken(accessToken: String) {
        withContext(ioDispatcher) {
            // updateData runs read-modify-write atomically, so setters running at the same time
            // don't lose each other's fields.
            dataStore.updateData { it.copy(accessToken = accessToken) }
        }
    }

    override suspend fun setFirebaseToken(firebaseToken: String) {
        withContext(ioDispatcher) {
            dataStore.updateData { it.copy(firebaseToken = firebaseToken) }
        }
    }

    override suspend fun setConfig(config: Config) {
        withContext(ioDispatcher) {
            dataStore.updateData { it.copy(config = config) }
        }
    }

    /**
     * Passing null removes the stored notification.
     */
    override suspend fun setNotification(notification: NotificationData?) {
        withContext(ioDispatcher) {
            dataStore.updateData { it.copy(notification = notification) }
        }
    }

    override suspend fun updateAppLanguage(language: String) {
        withContext(ioDispatcher) {
            dataStore.updateData { it.copy(language = language) }
        }
    }

    // Drops session data; the firebase token and language are kept.
    override suspend fun clear() {
        withContext(ioDispatcher) {
            // Once written, authorizedObserver emits false.
            dataStore.updateData {
                it.copy(accessToken = null, config = null, notification = null)
            }
        }
    }
}
