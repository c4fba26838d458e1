/*
 * Registration outcome: whether the device was accepted, how many devices are in use, an optional
 * maximum, and an optional reason.
 */
package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName

data class V2DeviceRegisterResponse(
    @SerializedName("registered") val registered: Boolean,
    @SerializedName("devices_used") val devicesUsed: Int,
    @SerializedName("devices_max") val devicesMax: Int?,
    @SerializedName("reason") val reason: String? = null,
)
