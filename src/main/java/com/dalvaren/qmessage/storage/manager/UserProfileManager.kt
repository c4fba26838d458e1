/*
 * Declares how the stored UserProfile is read and changed: a flow, a one-shot read, a full
 * replace, updates to topics, user or shop alone, and a reset.
 */
package com.dalvaren.qmessage.storage.manager

import com.dalvaren.qmessage.model.user.Shop
import com.dalvaren.qmessage.model.user.User
import com.dalvaren.qmessage.model.user.UserProfile
import kotlinx.coroutines.flow.Flow

interface UserProfileManager {

    fun getUserProfileFlow(): Flow<UserProfile>

    suspend fun getUserProfile(): UserProfile

    suspend fun setUserProfile(userProfile: UserProfile)
    suspend fun updateTopics(topics: List<String>)

    suspend fun updateUser(user: User)
    suspend fun updateShop(shop: Shop)

    suspend fun resetUserProfile()
}
