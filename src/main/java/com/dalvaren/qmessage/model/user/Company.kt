/*
 * Pairs a numeric id with a name, serialized as protobuf fields 1 and 2.
 */
package com.dalvaren.qmessage.model.user

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class Company(
    @ProtoNumber(1) val id: Int,
    @ProtoNumber(2) val name: String
)
