/*
 * Serializable user record that pairs an integer id with an optional name, token and expiry time,
 * each under a fixed protobuf field number.
 */
package com.dalvaren.qmessage.model.user

import com.dalvaren.qmessage.storage.datastore.InstantSerializer
import java.time.Instant
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * expiredAt is encoded through InstantSerializer, because kotlinx.serialization has no built-in
 * serializer for java.time.Instant.
 */
@Serializable
data class User(
    @ProtoNumber(1) val id: Int,
    @ProtoNumber(2) val name: String?,
    @ProtoNumber(3) val token: String?,
    @ProtoNumber(4) @Serializable(with = InstantSerializer::class) val expiredAt: Instant?,
)
