package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName

/**
 * createdAt is ISO-8601 in UTC. A data class, so list diffing compares whole messages.
 */
data class V2MessageResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("sender_name") val senderName: String?,
    @SerializedName("message_type") val messageType: String,
    @SerializedName("text_content") val textContent: String?,
    @SerializedName("is_broadcast") val isBroadcast: Boolean,
    @SerializedName("is_read") val isRead: Boolean,
    @SerializedName("created_at") val createdAt: String,
)
