/*
 * Registration body for a device id, with an optional FCM push token and model.
 */
package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName

data class V2DeviceRegisterRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("fcm_token") val fcmToken: String?,
    @SerializedName("model") val model: String?,
)
