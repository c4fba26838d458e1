/*
 * Keeps an MQTT link for presence, chat and call signalling and turns incoming JSON payloads into
 * calls of three callback properties. connect stores the customer and employee ids, then builds
 * the Paho client and connects on a background thread; every completed connection, first or
 * automatic, renews the subscriptions. handleMessage picks a callback from the topic suffix and
 * the payload's type field, while publishStatus sends a retained status under the same id-based
 * topic scheme. The ids gate both default subscriptions and publishing, and disconnect publishes
 * offline before closing the client.
 */
package com.dalvaren.qmessage.services.mqtt

import android.content.Context
import com.dalvaren.qmessage.utils.FileLogger
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.concurrent.thread
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.json.JSONObject

class V2MqttPresenceManager(private val context: Context) {

    companion object {
        private const val TAG = "V2MqttPresence"
        private const val QOS_AT_LEAST_ONCE = 1
        private const val KEEP_ALIVE_SECONDS = 60
        private const val CONNECTION_TIMEOUT_SECONDS = 10
    }

    private var mqttClient: MqttClient? = null
    /**
     * -1 marks ids not yet given; default subscriptions and publishStatus both return early while
     * either is negative.
     */
    private var customerId: Int = -1
    private var employeeId: Int = -1
    private var subscriptionTopics: List<String> = emptyList()

    /**
     * Invoked from the client's callback thread, not the thread that set them; a null handler
     * means that kind of message is dropped.
     */
    var onPresenceUpdate: ((employeeId: Int, status: String) -> Unit)? = null
    var onNewMessage: ((messageId: Int, sender: String, messageType: String) -> Unit)? = null
    var onIncomingCall: ((room: String, caller: String, callType: String) -> Unit)? = null

    /**
     * Returns at once: ids and topics are stored on the calling thread, while client creation and
     * the blocking connect run on a new thread, so failures are only logged and reported, never
     * thrown to the caller.
     */
    fun connect(
        brokerUrl: String,
        clientId: String,
        username: String?,
        password: String?,
        customerId: Int,
        employeeId: Int,
        topics: List<String> = emptyList()
    ) {
        this.customerId = customerId
        this.employeeId = employeeId
        this.subscriptionTopics = topics

        thread(name = "mqtt-connect") {
            try {
                mqttClient = MqttClient(brokerUrl, clientId, MemoryPersistence())

                val options = MqttConnectOptions().apply {
                    // With a persistent session the broker keeps this client id's subscriptions
                    // and queues QoS 1 messages while it is offline.
                    isCleanSession = false
                    isAutomaticReconnect = true
                    keepAliveInterval = KEEP_ALIVE_SECONDS
                    connectionTimeout = CONNECTION_TIMEOUT_SECONDS
                    if (!username.isNullOrEmpty()) {
                        this.userName = username
                    }
                    if (!password.isNullOrEmpty()) {
                        this.password = password.toCharArray()
                    }
                }

                mqttClient?.setCallback(object : MqttCallbackExtended {
                    // Runs after the first connect and after each automatic reconnect, so
                    // subscribing here restores the topics every time.
                    override fun connectComplete(reconnect: Boolean, serverURI: String) {
                        FileLogger.log(context, TAG, "MQTT connected (reconnect=$reconnect): $serverURI")
                        subscribeToTopics()
                    }

                    override fun messageArrived(topic: String, message: MqttMessage) {
                        handleMessage(topic, message)
                    }

                    override fun connectionLost(cause: Throwable?) {
                        FileLogger.log(context, TAG, "MQTT connection lost: ${cause?.message}")
                    }

                    override fun deliveryComplete(token: IMqttDeliveryToken?) {}
                })

                // Blocks this worker thread until the broker answers or the ten-second timeout
                // ends; a failure lands in the catch below.
                mqttClient?.connect(options)

            } catch (e: Exception) {
                FileLogger.log(context, TAG, "MQTT connect failed: ${e.message}")
                SentryLogcatAdapter.e(TAG, "MQTT connect failed", e)
            }
        }
    }

    private fun subscribeToTopics() {
        // An explicit topic list wins; otherwise four defaults are built from the ids, e.g.
        // customer 7 and employee 42 give qmessage/7/presence and qmessage/7/user/42/call, /msg
        // and /status.
        val topicsToSubscribe = if (subscriptionTopics.isNotEmpty()) {
            subscriptionTopics.toTypedArray()
        } else {
            // Fallback to default
            if (customerId < 0 || employeeId < 0) return
            arrayOf(
                "qmessage/$customerId/presence",
                "qmessage/$customerId/user/$employeeId/call",
                "qmessage/$customerId/user/$employeeId/msg",
                "qmessage/$customerId/user/$employeeId/status"
            )
        }

        // One QoS entry per topic, so four topics give [1, 1, 1, 1].
        val qos = IntArray(topicsToSubscribe.size) { QOS_AT_LEAST_ONCE }

        try {
            mqttClient?.subscribe(topicsToSubscribe, qos)
            FileLogger.log(context, TAG, "Subscribed to ${topicsToSubscribe.size} topics")
        } catch (e: Exception) {
            FileLogger.log(context, TAG, "Subscribe failed: ${e.message}")
        }
    }

    /**
     * Branch order matters: presence and status topics are handled first whatever the type field
     * says, and a topic matching no branch is ignored without a log. Because publishStatus writes
     * to a default status topic, this client's own status returns here, e.g. employee 42
     * publishing away yields onPresenceUpdate(42, away).
     */
    private fun handleMessage(topic: String, message: MqttMessage) {
        try {
            val payload = String(message.payload, Charsets.UTF_8)
            // A non-JSON payload throws here and ends in the parse-error log.
            val json = JSONObject(payload)
            val type = json.optString("type", "")

            when {
                topic.endsWith("/presence") || topic.endsWith("/status") -> {
                    val empId = json.optInt("employee_id", -1)
                    val status = json.optString("status", "offline")
                    // A missing employee_id defaults to -1 and, like 0, is dropped.
                    if (empId > 0) {
                        onPresenceUpdate?.invoke(empId, status)
                    }
                }
                topic.endsWith("/call") && type == "call_incoming" -> {
                    val room = json.optString("room", "")
                    val caller = json.optString("caller", "")
                    val callType = json.optString("call_type", "direct")
                    onIncomingCall?.invoke(room, caller, callType)
                }
                topic.endsWith("/msg") && type == "new_message" -> {
                    val msgId = json.optInt("id", -1)
                    val sender = json.optString("sender", "")
                    val msgType = json.optString("message_type", "text")
                    // Messages without a positive id are dropped, while sender and message_type
                    // fall back to empty and text.
                    if (msgId > 0) {
                        onNewMessage?.invoke(msgId, sender, msgType)
                    }
                }
            }
        } catch (e: Exception) {
            FileLogger.log(context, TAG, "Message parse error: ${e.message}")
        }
    }

    fun publishStatus(status: String) {
        if (customerId < 0 || employeeId < 0) return
        try {
            val payload = JSONObject().apply {
                put("type", "status")
                put("employee_id", employeeId)
                put("status", status)
                put("ts", System.currentTimeMillis() / 1000)
            }
            val topic = "qmessage/$customerId/user/$employeeId/status"
            val message = MqttMessage(payload.toString().toByteArray(Charsets.UTF_8)).apply {
                qos = QOS_AT_LEAST_ONCE
                // Retained, so the broker hands the last status to any client subscribing later.
                isRetained = true
            }
            // Skipped when no client exists; an exception from publishing, such as when not
            // connected, is logged below.
            mqttClient?.publish(topic, message)
        } catch (e: Exception) {
            FileLogger.log(context, TAG, "Publish status failed: ${e.message}")
        }
    }

    fun disconnect() {
        try {
            // offline is published only while connected, and before disconnecting, so it can still
            // reach the broker.
            if (mqttClient?.isConnected == true) {
                publishStatus("offline")
                mqttClient?.disconnect()
            }
        } catch (e: Exception) {
            FileLogger.log(context, TAG, "MQTT disconnect error: ${e.message}")
        } finally {
            // Closing also ends an automatic reconnect still retrying after a lost connection. The
            // client is cleared even when disconnect fails, so isConnected reports false afterward.
            try {
                mqttClient?.close()
            } catch (e: Exception) {
                FileLogger.log(context, TAG, "MQTT close error: ${e.message}")
            }
            mqttClient = null
        }
    }

    fun isConnected(): Boolean = mqttClient?.isConnected == true
}
