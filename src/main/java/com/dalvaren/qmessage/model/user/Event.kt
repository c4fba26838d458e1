/*
 * Carries question and notification timeouts as Long protobuf fields; renumbering them breaks
 * already-encoded data.
 */
package com.dalvaren.qmessage.model.user

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class Event(
    @ProtoNumber(1) val questionTimeout: Long,
    @ProtoNumber(2) val notificationTimeout: Long
)
