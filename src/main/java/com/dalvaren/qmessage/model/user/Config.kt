/*
 * Bundles an Event with a list of Room values, serialized as protobuf fields 1 and 2.
 */
package com.dalvaren.qmessage.model.user

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class Config(
    @ProtoNumber(1) val event: Event,
    @ProtoNumber(2) val rooms: List<Room>
)
