/*
 * Protobuf-serializable record pairing an integer id with a name, tagged 1 and 2.
 */
package com.dalvaren.qmessage.model.user

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class Group(
    @ProtoNumber(1) val id: Int,
    @ProtoNumber(2) val name: String)
