/*
 * Wraps each AuthApi call so that every Throwable it raises is passed to
 * networkErrorConverterHelper.parseError, and the exception that helper returns is thrown in its
 * place. Most results are converted from network models to domain models through toModel before
 * they are returned. getProfile is the exception and returns the raw UserResponse unchanged. The
 * class holds no state beyond its two injected collaborators, and its calls need no particular
 * order.
 */
package com.dalvaren.qmessage.network.manager.impl

import com.dalvaren.qmessage.model.user.Company
import com.dalvaren.qmessage.model.user.Config
import com.dalvaren.qmessage.model.user.Group
import com.dalvaren.qmessage.model.user.Shop
import com.dalvaren.qmessage.model.user.UserProfile
import com.dalvaren.qmessage.network.api.AuthApi
import com.dalvaren.qmessage.network.manager.AuthDataSource
import com.dalvaren.qmessage.network.models.auth.AuthRequest
import com.dalvaren.qmessage.network.models.auth.DeviceInfo
import com.dalvaren.qmessage.network.models.auth.UserResponse
import com.dalvaren.qmessage.network.models.auth.toModel
import com.dalvaren.qmessage.network.util.NetworkErrorConverterHelper

/**
 * Implementación del datasource de autenticación
 *
 * @property authApi API de autenticación
 * @property networkErrorConverterHelper Helper para convertir errores en excepciones
 */
class AuthDataSourceImpl(
    private val authApi: AuthApi,
    private val networkErrorConverterHelper: NetworkErrorConverterHelper
) : AuthDataSource {

    override suspend fun authenticate(
        shopId: Int,
        pin: Int,
        groups: List<Int>,
        deviceInfo: DeviceInfo,
        rememberMe: Boolean
    ): UserProfile {
        return try {
            // The request carries all five arguments exactly as given, with no validation here, so
            // an empty groups list or any pin value is sent unchanged.
            val request = AuthRequest(
                shopId = shopId,
                pin = pin,
                groups = groups,
                device = deviceInfo,
                rememberMe = rememberMe
            )
            val response = authApi.authenticate(request)
            // The conversion runs inside the try, so a failure while converting the response also
            // goes through parseError, not only transport errors.
            response.toUserProfile()
        } catch (e: Throwable) {
            // parseError returns an exception rather than throwing it, and this throw is what ends
            // the call on any failure.
            throw networkErrorConverterHelper.parseError(e)
        }
    }

    override suspend fun getCompanies(): List<Company> {
        return try {
            // Each element maps one-to-one, so an empty list from the server yields an empty list.
            authApi.getCompanies().map { it.toModel() }
        } catch (e: Throwable) {
            throw networkErrorConverterHelper.parseError(e)
        }
    }

    override suspend fun getShops(id: Int): List<Shop> {
        return try {
            authApi.getShops(id).map { it.toModel() }
        } catch (e: Throwable) {
            throw networkErrorConverterHelper.parseError(e)
        }
    }

    override suspend fun getGroups(): List<Group> {
        return try {
            authApi.getGroups().map { it.toModel() }
        } catch (e: Throwable) {
            throw networkErrorConverterHelper.parseError(e)
        }
    }

    /**
     * It returns Unit, so success means only that the API call did not throw.
     */
    override suspend fun logout() {
        try {
            authApi.logout()
        } catch (e: Throwable) {
            throw networkErrorConverterHelper.parseError(e)
        }
    }

    override suspend fun getProfile(): UserResponse {
        return try {
            // Unlike the other getters, no toModel conversion is applied here.
            authApi.getProfile()
        } catch (e: Throwable) {
            throw networkErrorConverterHelper.parseError(e)
        }
    }

    override suspend fun getConfig(): Config {
        return try {
            authApi.getConfig().toModel()
        } catch (e: Throwable) {
            throw networkErrorConverterHelper.parseError(e)
        }
    }

}
