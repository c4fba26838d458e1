/*
 * Gson body pairing an item id with its result string.
 */
package com.dalvaren.qmessage.network.models.message.requests

import com.google.gson.annotations.SerializedName

data class ActionRequest(
    @SerializedName("id")
    val id: Long,
    
    @SerializedName("result")
    val result: String
)
