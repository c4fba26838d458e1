/*
 * Gson model of a JSON shop, which toModel copies field for field into Shop.
 */
package com.dalvaren.qmessage.network.models.auth

import com.dalvaren.qmessage.model.user.Shop
import com.google.gson.annotations.SerializedName

data class NetworkShop(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
) {

    fun toModel() = Shop(
        id,
        name
    )
}
