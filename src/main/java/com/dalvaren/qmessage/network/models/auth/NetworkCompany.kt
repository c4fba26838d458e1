/*
 * Gson model of a JSON company, whose toModel copies id and name unchanged into Company.
 */
package com.dalvaren.qmessage.network.models.auth

import com.dalvaren.qmessage.model.user.Company
import com.google.gson.annotations.SerializedName

data class NetworkCompany(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
) {

    fun toModel() = Company(
        id,
        name
    )
}
