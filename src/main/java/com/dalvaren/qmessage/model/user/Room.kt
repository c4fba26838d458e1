/*
 * Protobuf-serializable record of name, label, a string-to-boolean feature map and token, tagged 1
 * to 4 in that order.
 */
package com.dalvaren.qmessage.model.user

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class Room(
    @ProtoNumber(1) val name: String,
    @ProtoNumber(2) val label: String,
    @ProtoNumber(3) val features: Map<String, Boolean>,
    @ProtoNumber(4) val token: String)
