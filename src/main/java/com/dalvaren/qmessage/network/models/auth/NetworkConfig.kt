/*
 * Gson model of config data, where the JSON key "conference_rooms" fills rooms; toModel builds
 * Config from the converted event and each room in order.
 */
package com.dalvaren.qmessage.network.models.auth

import com.dalvaren.qmessage.model.user.Config
import com.google.gson.annotations.SerializedName

data class NetworkConfig(
    @SerializedName("event") val event: NetworkEvent,
    @SerializedName("conference_rooms") val rooms: List<NetworkRoom>
) {

    fun toModel() = Config(
        event.toModel(),
        rooms.map { it.toModel() }
    )
}
