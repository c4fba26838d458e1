package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName

/**
 * One page of messages; pages is the page count for the filter used.
 */
data class V2MessageListResponse(
    @SerializedName("items") val items: List<V2MessageResponse>,
    @SerializedName("pages") val pages: Int,
)
