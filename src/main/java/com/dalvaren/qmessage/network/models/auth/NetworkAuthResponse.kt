/*
 * Gson model of a JSON reply with user, shop and topic list, which toUserProfile turns into the
 * app's UserProfile.
 */
package com.dalvaren.qmessage.network.models.auth

import com.dalvaren.qmessage.model.user.UserProfile
import com.google.gson.annotations.SerializedName

data class NetworkAuthResponse(
    @SerializedName("user") val user: NetworkUser,
    @SerializedName("shop") val shop: NetworkShop,
    @SerializedName("topics") val topics: List<String>
) {

    /**
     * User and shop each convert through their own toModel, and the topic strings pass through as
     * the same list.
     */
    fun toUserProfile() = UserProfile(
        user.toModel(),
        shop.toModel(),
        topics
    )
}
