/*
 * Declares sign-in operations: listing companies, shops, configuration and groups, authenticating
 * with a shop PIN, loading the profile and logging out, each returned as a Flow of Result.
 */
package com.dalvaren.qmessage.repository

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Company
import com.dalvaren.qmessage.model.user.Config
import com.dalvaren.qmessage.model.user.Group
import com.dalvaren.qmessage.model.user.Shop
import com.dalvaren.qmessage.network.models.auth.UserResponse

import kotlinx.coroutines.flow.Flow

interface AuthRepository {
    fun getCompanies(): Flow<Result<List<Company>>>
    fun getShops(id: Int): Flow<Result<List<Shop>>>
    fun getConfig(): Flow<Result<Config>>
    fun getGroups(): Flow<Result<List<Group>>>
    /**
     * The Result carries Unit, so success yields no user data.
     */
    fun authenticate(shopId: Int, pin: Int, groups: List<Int>, deviceId: String, rememberMe: Boolean): Flow<Result<Unit>>
    fun getProfile(): Flow<Result<UserResponse>>
    fun logout(withoutRequest: Boolean): Flow<Result<Unit>>
}
