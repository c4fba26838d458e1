/*
 * Converts Instant values to and from Gson JSON as ISO-8601 strings, with JSON null and
 * Instant.MIN mapping onto each other so an absent timestamp survives a round trip.
 */
package com.dalvaren.qmessage.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.time.Instant
import java.time.OffsetDateTime
import javax.inject.Inject

class DateTimeTypeAdapter @Inject constructor() : JsonSerializer<Instant>,
    JsonDeserializer<Instant> {

    private fun toTimeStampValue(date: Instant): String = date.toString()

    /**
     * OffsetDateTime parsing needs an offset in the text, such as the trailing Z that
     * Instant.toString writes; a string it cannot parse throws DateTimeParseException.
     */
    private fun fromTimeStampValue(timeStamp: String): Instant =
        OffsetDateTime.parse(timeStamp).toInstant()

    override fun serialize(
        src: Instant?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return if (src == null || src == Instant.MIN)
            JsonNull.INSTANCE
        else
            JsonPrimitive(toTimeStampValue(src))
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Instant {
        // Missing, null, numeric, boolean, object and array JSON all become Instant.MIN instead of
        // an error.
        return if (json == null || json == JsonNull.INSTANCE)
            Instant.MIN
        else if (json.isJsonPrimitive && json.asJsonPrimitive.isString)
            fromTimeStampValue(json.asString)
        else
            Instant.MIN
    }
}
