/*
 * Exposes login, logout and account lookups as cold flows that call AuthDataSource and, for login
 * and logout, update locally stored state. Each flow body runs on ioDispatcher through flowOn,
 * after passing through wrapAsResult. Login stores the profile and then the session token. Logout
 * clears preferences and then the profile.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Company
import com.dalvaren.qmessage.model.user.Config
import com.dalvaren.qmessage.model.user.Group
import com.dalvaren.qmessage.model.user.Shop
import com.dalvaren.qmessage.network.manager.AuthDataSource
import com.dalvaren.qmessage.network.models.auth.DeviceInfo
import com.dalvaren.qmessage.network.models.auth.UserResponse
import com.dalvaren.qmessage.repository.AuthRepository
import com.dalvaren.qmessage.storage.manager.PreferencesManager
import com.dalvaren.qmessage.storage.manager.UserProfileManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class AuthRepositoryImpl @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    internal val authDataSource: AuthDataSource,
    internal val userProfileManager: UserProfileManager,
    internal val preferencesManager: PreferencesManager
) : AuthRepository {
    override fun authenticate(
        shopId: Int,
        pin: Int,
        groups: List<Int>,
        deviceId: String,
        rememberMe: Boolean
    ): Flow<Result<Unit>> = flow {
        // A missing Firebase token is replaced with an empty string so DeviceInfo always gets a
        // non-null value.
        val firebaseToken = preferencesManager.getPreferences().firebaseToken ?: ""
        val deviceInfo = DeviceInfo(deviceId, firebaseToken, "android")
        val userProfile = authDataSource.authenticate(shopId, pin, groups, deviceInfo, rememberMe)
        // A response without a user or without a token throws here, so nothing is stored and Unit
        // is never emitted.
        val userToken = userProfile.user?.token
            ?: throw IllegalStateException("Token missing in login response")

        // The profile and token are saved only after a token is confirmed, and Unit is emitted
        // only after both writes finish.
        userProfileManager.setUserProfile(userProfile)
        preferencesManager.setToken(userToken)
        emit(Unit)
    }.wrapAsResult<Unit>().flowOn(ioDispatcher)

    override fun logout(withoutRequest: Boolean): Flow<Result<Unit>> = flow {
        // The server is called only when a stored token exists and withoutRequest is false. With
        // withoutRequest true, only local data is cleared.
        if (!userProfileManager.getUserProfile().user?.token.isNullOrEmpty() && !withoutRequest) {
            authDataSource.logout()
        }
        // If logout throws, these steps are skipped and the token and profile stay stored.
        preferencesManager.clear()
        userProfileManager.resetUserProfile()
        emit(Unit)
    }.wrapAsResult<Unit>().flowOn(ioDispatcher)

    /**
     * The read methods that follow emit the single data-source result unchanged and store nothing.
     */
    override fun getCompanies(): Flow<Result<List<Company>>> = flow {
        emit(authDataSource.getCompanies())
    }.wrapAsResult<List<Company>>().flowOn(ioDispatcher)

    override fun getShops(id: Int): Flow<Result<List<Shop>>> = flow {
        emit(authDataSource.getShops(id))
    }.wrapAsResult<List<Shop>>().flowOn(ioDispatcher)

    override fun getGroups(): Flow<Result<List<Group>>> = flow {
        emit(authDataSource.getGroups())
    }.wrapAsResult<List<Group>>().flowOn(ioDispatcher)

    override fun getProfile(): Flow<Result<UserResponse>> = flow {
        emit(authDataSource.getProfile())
    }.wrapAsResult<UserResponse>().flowOn(ioDispatcher)

    override fun getConfig(): Flow<Result<Config>> = flow {
        emit(authDataSource.getConfig())
    }.wrapAsResult<Config>().flowOn(ioDispatcher)
}
