/*
 * Notification title, description, icon and actions, with Gson names and protobuf numbers 1 to 4.
 */
package com.dalvaren.qmessage.model.response

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * Missing title, description or icon default to null, and missing actions default to an empty
 * list.
 */
@Serializable
data class Params(
    @ProtoNumber(1)
    @SerializedName("title")
    val title: String? = null,

    @ProtoNumber(2)
    @SerializedName("description")
    val description: String? = null,

    @ProtoNumber(3)
    @SerializedName("icon")
    val icon: Icon? = null,

    @ProtoNumber(4)
    @SerializedName("actions")
    val actions: List<Action>? = emptyList(),
)
