/*
 * Declares how stored Preferences are read and changed: a flow for observers, a one-shot suspend
 * read, setters for single fields, an authorization check with a matching flow, and clear.
 */
package com.dalvaren.qmessage.storage.manager

import com.dalvaren.qmessage.model.Preferences
import com.dalvaren.qmessage.model.response.NotificationData
import com.dalvaren.qmessage.model.user.Config
import kotlinx.coroutines.flow.Flow

interface PreferencesManager {

    fun getPreferencesFlow(): Flow<Preferences>

    suspend fun getPreferences(): Preferences
    suspend fun setToken(accessToken: String)

    suspend fun setFirebaseToken(firebaseToken: String)


    /**
     * The parameter is nullable, so callers may pass no notification.
     */
    suspend fun setNotification(notification: NotificationData?)

    suspend fun setConfig(config: Config)

    suspend fun updateAppLanguage(language: String)

    suspend fun isAuthorized(): Boolean

    /**
     * Flow version of isAuthorized for callers that react to changes.
     */
    fun authorizedObserver(): Flow<Boolean>

    suspend fun clear()
}
