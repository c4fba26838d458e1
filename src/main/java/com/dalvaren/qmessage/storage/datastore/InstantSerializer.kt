/*
 * Converts java.time.Instant to and from one long of epoch milliseconds, so kotlinx.serialization
 * formats store timestamps as plain numbers.
 */
package com.dalvaren.qmessage.storage.datastore

import java.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object InstantSerializer : KSerializer<Instant> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "Instant",
        PrimitiveKind.LONG
    )

    /**
     * toEpochMilli drops any nanoseconds below the millisecond, so a decoded value equals the
     * original truncated to milliseconds.
     */
    override fun serialize(
        encoder: Encoder,
        value: Instant
    ) = encoder.encodeLong(value.toEpochMilli())

    override fun deserialize(decoder: Decoder): Instant = Instant
        .ofEpochMilli(decoder.decodeLong())
}
