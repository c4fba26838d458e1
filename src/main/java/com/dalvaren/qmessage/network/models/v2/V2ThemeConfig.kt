package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName

/**
 * Hex colours; a missing or malformed one falls back to the default theme.
 */
data class V2ThemeConfig(
    @SerializedName("primary") val primary: String?,
    @SerializedName("secondary") val secondary: String?,
    @SerializedName("accent") val accent: String?,
    @SerializedName("background") val background: String?,
    @SerializedName("surface") val surface: String?,
    @SerializedName("status_online") val statusOnline: String?,
    @SerializedName("status_absent") val statusAbsent: String?,
    @SerializedName("status_break") val statusBreak: String?,
    @SerializedName("status_in_call") val statusInCall: String?,
    @SerializedName("status_offline") val statusOffline: String?,
)
