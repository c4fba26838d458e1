/*
 * Serializable action whose label, value and icon are all optional; the Gson names and protobuf
 * numbers fix the wire format, so changing them breaks compatibility.
 */
package com.dalvaren.qmessage.model.response

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class Action(
    @SerializedName("label")
    @ProtoNumber(1)
    val label: String? = null,
    @SerializedName("value")
    @ProtoNumber(2)
    val value: String? = null,
    @SerializedName("icon")
    @ProtoNumber(3)
    val icon: Icon? = null
)
