/*
 * Gson model of a room with name, label, string-keyed boolean feature flags and a token, all four
 * of which toModel hands to Room in that order.
 */
package com.dalvaren.qmessage.network.models.auth

import com.dalvaren.qmessage.model.user.Room
import com.google.gson.annotations.SerializedName

data class NetworkRoom(
    @SerializedName("name") val name: String,
    @SerializedName("label") val label: String,
    @SerializedName("features") val features: Map<String, Boolean>,
    @SerializedName("token") val token: String
) {

    fun toModel() = Room(
        name,
        label,
        features,
        token
    )
}
