/*
 * Gson model of app configuration: nested theme and branding, named boolean feature flags, an
 * inactivity timeout in minutes, and license status with its own flag map.
 */
package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName

data class V2AppConfig(
    @SerializedName("theme") val theme: V2ThemeConfig,
    @SerializedName("branding") val branding: V2BrandingConfig,
    @SerializedName("features") val features: Map<String, Boolean>,
    @SerializedName("inactivity_timeout_min") val inactivityTimeoutMin: Int,
    @SerializedName("license_status") val licenseStatus: String,
    @SerializedName("license_features") val licenseFeatures: Map<String, Boolean>,
)
