/*
 * Serializable shop record whose id and name keep protobuf field numbers 1 and 2.
 */
package com.dalvaren.qmessage.model.user

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class Shop(
    @ProtoNumber(1) val id: Int,
    @ProtoNumber(2) val name: String,
)
