/*
 * Declares suspending calls for sign-in: listing companies, shops and groups, fetching config and
 * profile, authenticating and logging out.
 */
package com.dalvaren.qmessage.network.manager

import com.dalvaren.qmessage.model.user.Company
import com.dalvaren.qmessage.model.user.Config
import com.dalvaren.qmessage.model.user.Group
import com.dalvaren.qmessage.model.user.Shop
import com.dalvaren.qmessage.model.user.UserProfile
import com.dalvaren.qmessage.network.models.auth.DeviceInfo
import com.dalvaren.qmessage.network.models.auth.UserResponse

interface AuthDataSource {
    suspend fun getCompanies(): List<Company>
    suspend fun getShops(id: Int): List<Shop>
    suspend fun getConfig(): Config
    suspend fun getProfile(): UserResponse
    /**
     * Returns a UserProfile, unlike getProfile, which returns the UserResponse network model.
     */
    suspend fun authenticate(
        shopId: Int,
        pin: Int,
        groups: List<Int>,
        deviceInfo: DeviceInfo,
        rememberMe: Boolean
    ): UserProfile
    suspend fun logout()
    suspend fun getGroups(): List<Group>
}
