/*
 * Device details nested under AuthRequest's "device" key; pushToken is written as "push_token".
 */
package com.dalvaren.qmessage.network.models.auth

import com.google.gson.annotations.SerializedName

data class DeviceInfo(
    @SerializedName("id") val id: String,
    @SerializedName("push_token") val pushToken: String,
    @SerializedName("platform") val platform: String
)
