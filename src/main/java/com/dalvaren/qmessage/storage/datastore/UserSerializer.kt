/*
 * Tells DataStore how to encode UserProfile as protobuf bytes and read them back, so the stored
 * profile survives restarts in compact binary form.
 */
package com.dalvaren.qmessage.storage.datastore

import androidx.datastore.core.Serializer
import com.dalvaren.qmessage.model.user.UserProfile
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.protobuf.ProtoBuf

internal object UserSerializer: Serializer<UserProfile> {
    /**
     * An empty UserProfile is what DataStore returns before anything has been written.
     */
    override val defaultValue = UserProfile()

    @OptIn(ExperimentalSerializationApi::class)
    override suspend fun readFrom(input: InputStream) = ProtoBuf
        .decodeFromByteArray(
            UserProfile.serializer(),
            input.readBytes()
        )

    @OptIn(ExperimentalSerializationApi::class)
    override suspend fun writeTo(
        t: UserProfile,
        output: OutputStream
    ) = output.write(ProtoBuf.encodeToByteArray(UserProfile.serializer(), t))
}
