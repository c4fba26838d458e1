package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName

/**
 * nfcId is the id of a scanned chip, or null when none was scanned.
 */
data class V2LoginRequest(
    @SerializedName("company_id") val companyId: Int,
    @SerializedName("pin") val pin: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("nfc_id") val nfcId: String?,
)
