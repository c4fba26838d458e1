package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName

/**
 * A message to one employee, a department, or everyone when isBroadcast is true.
 */
data class V2MessageCreateRequest(
    @SerializedName("message_type") val messageType: String,
    @SerializedName("text_content") val textContent: String?,
    @SerializedName("recipient_id") val recipientId: Int?,
    @SerializedName("department_id") val departmentId: Int?,
    @SerializedName("is_broadcast") val isBroadcast: Boolean,
)
