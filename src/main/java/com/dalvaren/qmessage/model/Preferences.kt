package com.dalvaren.qmessage.model

import com.dalvaren.qmessage.model.response.NotificationData
import com.dalvaren.qmessage.model.user.Config
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * Stored in preferences.pb by tag number; keep the numbers when renaming fields.
 */
@Serializable
data class Preferences(
    @ProtoNumber(1) val accessToken: String? = null,
    @ProtoNumber(2) val firebaseToken: String? = null,
    @ProtoNumber(3) val config: Config? = null,
    @ProtoNumber(4) val notification: NotificationData? = null,
    @ProtoNumber(5) val language: String? = null,
    // MQTT broker settings from the V2 login, read when the V2 screens connect for presence
    @ProtoNumber(6) val mqttUrl: String? = null,
    @ProtoNumber(7) val mqttUsername: String? = null,
    @ProtoNumber(8) val mqttPassword: String? = null,
)
