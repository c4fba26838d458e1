/*
 * Retrofit endpoints for sending a message action to a device and uploading an audio clip.
 */
package com.dalvaren.qmessage.network.api

import com.dalvaren.qmessage.network.models.message.requests.ActionRequest
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface MessageApi {

    @POST("api/v1/app/{deviceId}/message")
    suspend fun sendMessageAction(
        @Path("deviceId") deviceId: String,
        @Body actionRequest: ActionRequest
    )

    /**
     * The clip goes as one multipart part, and the bearer token is added whenever a token is
     * cached.
     */
    @Multipart
    @POST("api/v1/app/play-over-rcv")
    suspend fun sendAudioMessage(@Part file: MultipartBody.Part)
}
