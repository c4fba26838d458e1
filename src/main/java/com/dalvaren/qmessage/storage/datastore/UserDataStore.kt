/*
 * Gives every Context a DataStore of UserProfile, kept in one file and encoded by UserSerializer.
 */
package com.dalvaren.qmessage.storage.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import com.dalvaren.qmessage.model.user.UserProfile

private const val USER_FILE_NAME = "user.pb"

val Context.userProfileDataStore: DataStore<UserProfile> by dataStore(
    fileName = USER_FILE_NAME,
    serializer = UserSerializer
)
