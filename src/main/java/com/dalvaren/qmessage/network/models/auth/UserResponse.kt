/*
 * Holds a user's id and nullable name, read by Gson from JSON.
 */
package com.dalvaren.qmessage.network.models.auth

import com.google.gson.annotations.SerializedName

data class UserResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
)
