/*
 * Branding part of the app configuration, where the logo URL, logo width and customer name may
 * each be absent.
 */
package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName

data class V2BrandingConfig(
    @SerializedName("logo_url") val logoUrl: String?,
    @SerializedName("logo_width") val logoWidth: Int? = null,
    @SerializedName("customer_name") val customerName: String?,
)
