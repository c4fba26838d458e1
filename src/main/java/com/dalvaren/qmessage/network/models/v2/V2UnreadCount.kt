/*
 * Gson-mapped body whose single count field comes from the JSON key count.
 */
package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName

data class V2UnreadCount(
    @SerializedName("count") val count: Int,
)
