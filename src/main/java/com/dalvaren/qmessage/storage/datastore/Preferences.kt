/*
 * Gives every Context a DataStore of Preferences, kept in one file and encoded by
 * PreferencesSerializer.
 */
package com.dalvaren.qmessage.storage.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import com.dalvaren.qmessage.model.Preferences

private const val PREFERENCES_FILE_NAME = "preferences.pb"

val Context.preferencesDataStore: DataStore<Preferences> by dataStore(
    fileName = PREFERENCES_FILE_NAME,
    serializer = PreferencesSerializer
)
