// Stands in for the company's MQTT broker: an embedded Moquette broker on 127.0.0.1, in memory only.
package stub.backend

import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.broker.security.IAuthenticator
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptPublishMessage
import io.moquette.interception.messages.InterceptSubscribeMessage
import io.netty.buffer.Unpooled
import io.netty.handler.codec.mqtt.MqttMessageBuilders
import io.netty.handler.codec.mqtt.MqttQoS
import java.net.ServerSocket
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap

/**
 * [onPublish] sees every message a client publishes (topic, UTF-8 payload); [login] checks a client's
 * username and password (clients without a username are let in anonymously).
 */
class Broker(port: Int, onPublish: (String, String) -> Unit, login: (String, String) -> Boolean) {
    private val server = Server()
    private val subscribed = ConcurrentHashMap.newKeySet<String>()
    private val logins = ConcurrentHashMap<String, Int>()

    /** Port 0 picks a free port first, so the URL handed to clients is known before the start. */
    val port = if (port == 0) ServerSocket(0).use { it.localPort } else port

    init {
        val props = Properties().apply {
            put("host", "127.0.0.1")
            put("port", this@Broker.port.toString())
            put("persistence_enabled", "false")
            put("allow_anonymous", "true")
            put("telemetry_enabled", "false")
        }
        val handler = object : AbstractInterceptHandler() {
            override fun getID() = "stub-backend"
            override fun onSessionLoopError(error: Throwable) {}
            override fun onPublish(msg: InterceptPublishMessage) =
                onPublish(msg.topicName, msg.payload.toString(Charsets.UTF_8))
            override fun onSubscribe(msg: InterceptSubscribeMessage) {
                subscribed += msg.topicFilter
            }
        }
        val auth = IAuthenticator { clientId, user, password ->
            logins.merge(clientId, 1, Int::plus)
            login(user, String(password ?: ByteArray(0)))
        }
        server.startServer(MemoryConfig(props), listOf(handler), null, auth, null)
    }

    /** Whether some client has subscribed to [topic]; the broker keeps a subscription before it tells. */
    fun subscribed(topic: String) = topic in subscribed

    /** How often [clientId] has tried to log in with a username, refused or not. */
    fun logins(clientId: String) = logins[clientId] ?: 0

    /** Publishes a QoS 1 message, retained unless told otherwise, from the backend itself. */
    fun publish(topic: String, payload: String, retained: Boolean = true) {
        server.internalPublish(
            MqttMessageBuilders.publish().topicName(topic).retained(retained).qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload, Charsets.UTF_8)).build(),
            "stub-backend"
        )
    }

    fun stop() = server.stopServer()
}
