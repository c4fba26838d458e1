/*
 * Tells DataStore how to encode Preferences as protobuf bytes and decode them back: readFrom runs
 * when the file is loaded, writeTo when an update is saved.
 */
package com.dalvaren.qmessage.storage.datastore

import androidx.datastore.core.Serializer
import com.dalvaren.qmessage.model.Preferences
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.protobuf.ProtoBuf

internal object PreferencesSerializer: Serializer<Preferences> {
    /**
     * DataStore hands this out while no preferences file exists yet.
     */
    override val defaultValue = Preferences()

    @OptIn(ExperimentalSerializationApi::class)
    override suspend fun readFrom(input: InputStream) = ProtoBuf
        .decodeFromByteArray(
            Preferences.serializer(),
            input.readBytes()
        )

    @OptIn(ExperimentalSerializationApi::class)
    override suspend fun writeTo(
        t: Preferences,
        output: OutputStream
    ) = output.write(ProtoBuf.encodeToByteArray(Preferences.serializer(), t))
}
