/*
 * Gson model of a JSON group; its conversion to Group is an extension function.
 */
package com.dalvaren.qmessage.network.models.auth

import com.google.gson.annotations.SerializedName

data class NetworkGroup(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
)
