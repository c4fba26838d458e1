/*
 * Reply to starting a call, giving the room name, a JWT for joining it, and the call type.
 */
package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName

data class V2CallStartResponse(
    @SerializedName("room_name") val roomName: String,
    @SerializedName("jwt_token") val jwtToken: String,
    @SerializedName("call_type") val callType: String,
)
