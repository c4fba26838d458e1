/*
 * Retrofit endpoints for the v2 API: login, config, device registration, employees and
 * departments, status updates, messages and calls. The getMessages paging defaults to page 1 with
 * 20 items, and a null messageType is left out of the query string. Methods declared without a
 * return type expect no response body.
 */
package com.dalvaren.qmessage.network.api

import com.dalvaren.qmessage.network.models.v2.V2AppConfig
import com.dalvaren.qmessage.network.models.v2.V2CallStartResponse
import com.dalvaren.qmessage.network.models.v2.V2DepartmentItem
import com.dalvaren.qmessage.network.models.v2.V2DeviceRegisterRequest
import com.dalvaren.qmessage.network.models.v2.V2DeviceRegisterResponse
import com.dalvaren.qmessage.network.models.v2.V2EmployeeListItem
import com.dalvaren.qmessage.network.models.v2.V2LoginRequest
import com.dalvaren.qmessage.network.models.v2.V2LoginResponse
import com.dalvaren.qmessage.network.models.v2.V2MessageCreateRequest
import com.dalvaren.qmessage.network.models.v2.V2MessageListResponse
import com.dalvaren.qmessage.network.models.v2.V2MessageResponse
import com.dalvaren.qmessage.network.models.v2.V2UnreadCount
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Login is the only v2 call marked No-Authentication. Every other call gets the cached bearer
 * token from AddTokenInterceptor, or goes without one if no token is cached yet.
 */
interface V2Api {

    // Auth
    @POST("api/v2/auth")
    @Headers("No-Authentication: true")
    suspend fun login(@Body request: V2LoginRequest): V2LoginResponse

    // Config
    @GET("api/v2/config")
    suspend fun getConfig(): V2AppConfig

    // Device
    @POST("api/v2/devices/register")
    suspend fun registerDevice(@Body request: V2DeviceRegisterRequest): V2DeviceRegisterResponse

    // Employees
    @GET("api/v2/employees")
    suspend fun getEmployees(): List<V2EmployeeListItem>

    @GET("api/v2/departments")
    suspend fun getDepartments(): List<V2DepartmentItem>

    /**
     * The map is serialized as a flat JSON object of string keys and values, and employeeId fills
     * the {id} path segment.
     */
    @PUT("api/v2/employees/{id}/status")
    suspend fun updateStatus(
        @Path("id") employeeId: Int,
        @Body status: Map<String, String>
    )

    // Message
    @GET("api/v2/messages")
    suspend fun getMessages(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
        @Query("message_type") messageType: String? = null
    ): V2MessageListResponse

    @POST("api/v2/messages")
    suspend fun sendMessage(@Body request: V2MessageCreateRequest): V2MessageResponse

    /**
     * The call returns nothing, so success means only that no HTTP or network error was thrown.
     */
    @PUT("api/v2/messages/{messageId}/read")
    suspend fun markMessageAsRead(@Path("messageId") messageId: Int)

    @GET("api/v2/messages/unread-count")
    suspend fun getUnreadCount(): V2UnreadCount

    // Call
    @POST("api/v2/calls/direct/{targetId}")
    suspend fun startDirectCall(@Path("targetId") targetId: Int): V2CallStartResponse

    /**
     * Like the direct and broadcast calls, this uses POST and returns a V2CallStartResponse.
     */
    @POST("api/v2/calls/department/{departmentId}")
    suspend fun startDepartmentCall(@Path("departmentId") departmentId: Int): V2CallStartResponse

    @POST("api/v2/calls/broadcast")
    suspend fun startBroadcast(): V2CallStartResponse
}
