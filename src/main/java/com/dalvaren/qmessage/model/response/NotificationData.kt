/*
 * Notification message with an id, method and params, which Gson can read from JSON and kotlinx
 * serialization from protobuf.
 */
package com.dalvaren.qmessage.model.response

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * Absent fields decode to null.
 */
@Serializable
data class NotificationData(
    @ProtoNumber(1)
    @SerializedName("id")
    val id: Long? = null,

    @ProtoNumber(2)
    @SerializedName("method")
    val method: String? = null,

    @ProtoNumber(3)
    @SerializedName("params")
    val params: Params? = null,
)
