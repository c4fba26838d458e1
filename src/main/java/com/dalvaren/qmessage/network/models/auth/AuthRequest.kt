/*
 * Request body with shop id, PIN, group ids, device details and a remember flag, which Gson writes
 * with snake_case keys such as "shop_id".
 */
package com.dalvaren.qmessage.network.models.auth

import com.google.gson.annotations.SerializedName

data class AuthRequest(
    @SerializedName("shop_id") val shopId: Int,
    @SerializedName("pin") val pin: Int,
    @SerializedName("groups") val groups: List<Int>,
    @SerializedName("device") val device: DeviceInfo,
    @SerializedName("remember_me") val rememberMe: Boolean
)
