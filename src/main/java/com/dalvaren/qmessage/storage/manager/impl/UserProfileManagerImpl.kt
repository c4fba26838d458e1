/*
 * Persists a single UserProfile through a DataStore: reads come from its data flow, and each write
 * runs on the injected dispatcher as an updateData transform. The partial updaters copy the
 * currently stored profile with one field replaced, so other fields keep their stored values,
 * while setUserProfile and resetUserProfile replace the whole value.
 */
package com.dalvaren.qmessage.storage.manager.impl

import androidx.datastore.core.DataStore
import com.dalvaren.qmessage.model.user.Shop
import com.dalvaren.qmessage.model.user.User
import com.dalvaren.qmessage.model.user.UserProfile
import com.dalvaren.qmessage.storage.manager.UserProfileManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class UserProfileManagerImpl(
    private val dataStore: DataStore<UserProfile>,
    private val ioDispatcher: CoroutineDispatcher
) : UserProfileManager {

    override fun getUserProfileFlow(): Flow<UserProfile> {
        return dataStore.data
    }

    /**
     * Suspends until the flow emits once and returns that snapshot, so later changes are not
     * observed.
     */
    override suspend fun getUserProfile(): UserProfile = getUserProfileFlow().first()

    override suspend fun setUserProfile(userProfile: UserProfile) {
        withContext(ioDispatcher) {
            // The transform ignores the current stored value and replaces it entirely.
            dataStore.updateData {
                userProfile
            }
        }
    }

    override suspend fun updateUser(user: User) {
        withContext(ioDispatcher) {
            dataStore.updateData {
                it.copy(user = user)
            }
        }
    }

    override suspend fun updateShop(shop: Shop) {
        withContext(ioDispatcher) {
            dataStore.updateData {
                it.copy(shop = shop)
            }
        }
    }

    override suspend fun updateTopics(topics: List<String>) {
        withContext(ioDispatcher) {
            dataStore.updateData {
                it.copy(topics = topics)
            }
        }
    }

    override suspend fun resetUserProfile() {
        // Writes a profile built only from UserProfile's default constructor arguments.
        setUserProfile(UserProfile())
    }
}
