package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName
import java.time.Instant

/**
 * The bearer token for later v2 calls, the employee who logged in, the customer, and the MQTT
 * broker settings for presence. token is a credential, so don't log this object.
 */
data class V2LoginResponse(
    @SerializedName("token") val token: String,
    @SerializedName("expires_at") val expiresAt: Instant?,
    @SerializedName("employee") val employee: V2EmployeeListItem,
    @SerializedName("customer_id") val customerId: Int,
    @SerializedName("customer_name") val customerName: String,
    @SerializedName("mqtt_url") val mqttUrl: String?,
    @SerializedName("mqtt_username") val mqttUsername: String?,
    @SerializedName("mqtt_password") val mqttPassword: String?,
    @SerializedName("mqtt_topics") val mqttTopics: List<String>?,
)
