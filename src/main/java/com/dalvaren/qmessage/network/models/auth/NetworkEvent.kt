/*
 * Gson model of two Long timeouts, question and notification, which toModel copies into Event with
 * no unit conversion.
 */
package com.dalvaren.qmessage.network.models.auth

import com.dalvaren.qmessage.model.user.Event
import com.google.gson.annotations.SerializedName

data class NetworkEvent(
    @SerializedName("question_timeout") val questionTimeout: Long,
    @SerializedName("notification_timeout") val notificationTimeout: Long
) {

    fun toModel() = Event(
        questionTimeout,
        notificationTimeout
    )
}
