/*
 * Holds a user parsed by Gson and converts it to User.
 */
package com.dalvaren.qmessage.network.models.auth

import com.dalvaren.qmessage.model.user.User
import com.google.gson.annotations.SerializedName
import java.time.Instant

data class NetworkUser(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("token_expired_at") val expiredAt: Instant?,
) {
    /**
     * Arguments are positional, so they must match User's constructor order.
     */
    fun toModel() = User(id, name, token, expiredAt)
}
