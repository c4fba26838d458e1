/*
 * Optional icon path and color, mapped to Gson JSON keys and to protobuf fields 1 and 2.
 */
package com.dalvaren.qmessage.model.response

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class Icon(
    @SerializedName("path")
    @ProtoNumber(1)
    val path: String? = null,
    @SerializedName("color")
    @ProtoNumber(2)
    val color: String? = null
)
