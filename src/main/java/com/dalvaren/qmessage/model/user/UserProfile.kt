/*
 * Protobuf-serializable profile pairing an optional user and shop with topic strings, all empty by
 * default.
 */
package com.dalvaren.qmessage.model.user

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class UserProfile(
    @ProtoNumber(1) val user: User? = null,
    @ProtoNumber(2) val shop: Shop? = null,
    @ProtoNumber(3) val topics: List<String> = emptyList(),
)
