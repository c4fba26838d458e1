/*
 * Retrofit endpoints for the v1 API, covering sign-in, the user's profile and logout, app config,
 * and lookups of groups, companies and a company's shops. Sign-in and the three lookups carry the
 * No-Authentication header, so AddTokenInterceptor sends them without a bearer token.
 */
package com.dalvaren.qmessage.network.api

import com.dalvaren.qmessage.network.models.auth.AuthRequest
import com.dalvaren.qmessage.network.models.auth.NetworkAuthResponse
import com.dalvaren.qmessage.network.models.auth.NetworkCompany
import com.dalvaren.qmessage.network.models.auth.NetworkConfig
import com.dalvaren.qmessage.network.models.auth.NetworkGroup
import com.dalvaren.qmessage.network.models.auth.NetworkShop
import com.dalvaren.qmessage.network.models.auth.UserResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface AuthApi {

    /**
     * Sign-in has to go out without a token, since the token is what this call produces.
     */
    @Headers("No-Authentication: true")
    @POST("api/v1/authentication")
    suspend fun authenticate(@Body authRequest: AuthRequest): NetworkAuthResponse

    @GET("api/v1/profile")
    suspend fun getProfile(): UserResponse

    @POST("api/v1/profile/logout")
    suspend fun logout()

    @GET("api/v1/app/config")
    suspend fun getConfig(): NetworkConfig

    @GET("api/v1/app/groups")
    @Headers("No-Authentication: true")
    suspend fun getGroups(): List<NetworkGroup>

    @GET("api/v1/companies")
    @Headers("No-Authentication: true")
    suspend fun getCompanies(): List<NetworkCompany>

    /**
     * The id fills the {id} segment, so id 7 requests api/v1/companies/7/shops.
     */
    @GET("api/v1/companies/{id}/shops")
    @Headers("No-Authentication: true")
    suspend fun getShops(@Path("id") id: Int): List<NetworkShop>
}
