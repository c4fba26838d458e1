// Stands in for the company's REST backend (api/v1 and api/v2 as the app's network/api/*.kt call them)
// and, through Broker, its MQTT broker. Answers are computed from data.json and the requests received.
package stub.backend

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.InetAddress
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Loads the seed records from a JSON file and answers HTTP requests on a MockWebServer by matching
 * "METHOD path" against regexes in route, one request at a time under lock. Each login creates a
 * token-keyed session. session() answers 401 for an unknown, expired, ended or wrong-version token
 * and 418 for a denied tenant. A Fail becomes a JSON error reply with its code, and any other
 * exception becomes 400. The same sessions decide broker logins, and status changes, new messages
 * and calls are published through Broker. Public accessors let tests read or change this state.
 */
class StubBackend private constructor(private val seed: Seed, httpPort: Int, mqttPort: Int) {

    companion object {
        private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
        private val STATUSES = listOf("online", "break", "absent", "in_call", "offline")

        /** Port 0 takes a free port; the default data file is resolved from the working directory. */
        fun start(httpPort: Int = 0, mqttPort: Int = 0, dataFile: File = File("stubs/backend/data.json")) =
            StubBackend(gson.fromJson(dataFile.readText(), Seed::class.java), httpPort, mqttPort)
    }

    /** A voice message received on api/v1/app/play-over-rcv. */
    class Upload(val userId: Int, val fileName: String, val contentType: String?, val bytes: ByteArray)

    private class Fail(val code: Int, message: String) : Exception(message)

    /** shopId is 0 for v2 sessions, whose tenant is a Customer (a Company for v1). */
    private class Session(val v2: Boolean, val tenant: Tenant, val userId: Int, val shopId: Int, val deviceId: String?, var expiresAt: Instant) {
        var ended = false
        fun live() = !ended && expiresAt.isAfter(Instant.now())
    }

    // Every request and MQTT status publish runs under this lock.
    private val lock = Any()
    private val sessions = HashMap<String, Session>()
    private val actions = HashMap<String, MutableList<Pair<Long, String>>>()
    private val uploads = mutableListOf<Upload>()
    private val pushTokens = HashMap<String, String>()
    private val groups = HashMap<String, List<Int>>()
    private val broker = Broker(mqttPort, ::onMqttPublish, ::mqttLogin)
    val mqttUrl = "tcp://127.0.0.1:${broker.port}"
    private val http = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = try {
                lastLanguage = request.getHeader("Lang")
                synchronized(lock) { route(request) }
            } catch (e: Fail) {
                fail(e.code, e.message!!)
            } catch (e: Exception) {
                fail(400, "Bad request")
            }
        }
        start(InetAddress.getByName("127.0.0.1"), httpPort)
    }
    val baseUrl = "http://127.0.0.1:${http.port}/"

    fun stop() {
        http.shutdown()
        broker.stop()
    }

    /** Actions posted to api/v1/app/{deviceId}/message for that device, as (message id, result). */
    fun messageActions(deviceId: String) = synchronized(lock) { actions[deviceId].orEmpty().toList() }

    fun uploads() = synchronized(lock) { uploads.toList() }

    /** The push token a device sent last (v1 login or v2 device registration). */
    fun pushToken(deviceId: String) = synchronized(lock) { pushTokens[deviceId] }

    /** The group ids a device chose at its last v1 login. */
    fun deviceGroups(deviceId: String) = synchronized(lock) { groups[deviceId] }

    fun employeeStatus(employeeId: Int) =
        synchronized(lock) { seed.customers.flatMap { it.employees }.find { it.id == employeeId }?.status }

    fun isRead(messageId: Int, employeeId: Int) = synchronized(lock) {
        seed.customers.flatMap { it.messages }.any { it.id == messageId && employeeId in it.readBy }
    }

    /** The Lang header of the latest request. */
    @Volatile
    var lastLanguage: String? = null
        private set

    /** Tokens ended by a logout. */
    fun endedTokens() = synchronized(lock) { sessions.filterValues { it.ended }.keys.toSet() }

    /** Whether a client of the broker has subscribed to [topic]. */
    fun subscribed(topic: String) = broker.subscribed(topic)

    /** How often the broker's client [clientId] has tried to log in. */
    fun mqttLogins(clientId: String) = broker.logins(clientId)

    /** Lets every token issued so far run out, so the next call with one of them gets 401. */
    fun expireTokens() = synchronized(lock) { sessions.values.forEach { it.expiresAt = Instant.now().minusSeconds(1) } }

    /** Blocks a device in every v1 company, so its running sessions get 418 from the next call. */
    fun blockDevice(deviceId: String) = synchronized(lock) { seed.companies.forEach { it.blockedDevices += deviceId } }

    private fun ok(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private val done get() = ok(emptyMap<String, Any>())

    // The app shows an HttpException's message, "HTTP <code> <reason>", so the reason carries the text.
    private fun fail(code: Int, message: String) = ok(mapOf("message" to message)).setStatus("HTTP/1.1 $code $message")

    private fun JsonObject.str(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.int(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asInt

    private fun now() = Instant.now().truncatedTo(ChronoUnit.SECONDS)

    private fun newToken() = UUID.randomUUID().toString().replace("-", "")

    private fun route(r: RecordedRequest): MockResponse {
        val url = r.requestUrl!!
        val key = "${r.method} ${url.encodedPath.trimEnd('/')}"
        fun at(pattern: String) = Regex(pattern).matchEntire(key)?.groupValues?.drop(1)
        fun body() = JsonParser.parseString(r.body.readUtf8()).asJsonObject
        fun idName(id: Int, name: String) = mapOf("id" to id, "name" to name)

        at("GET /api/v1/companies")?.let { return ok(seed.companies.map { idName(it.id, it.name) }) }
        at("GET /api/v1/companies/(\\d+)/shops")?.let { p ->
            val company = seed.companies.find { it.id == p[0].toInt() } ?: throw Fail(404, "Unknown company")
            return ok(company.shops.map { idName(it.id, it.name) })
        }
        at("GET /api/v1/app/groups")?.let { return ok(seed.groups) }
        at("POST /api/v1/authentication")?.let { return ok(v1Login(body())) }
        at("POST /api/v2/auth")?.let { return ok(v2Login(body())) }

        // The V2 screens log out through the v1 call too, so it ends a session of either version.
        at("POST /api/v1/profile/logout")?.let { session(r, null).ended = true; return done }
        if (key.contains(" /api/v1/")) {
            val s = session(r, false)
            val company = s.tenant as Company
            at("GET /api/v1/profile")?.let {
                val user = company.shops.first { it.id == s.shopId }.users.first { it.id == s.userId }
                return ok(idName(user.id, user.name))
            }
            at("GET /api/v1/app/config")?.let { return ok(company.config) }
            at("POST /api/v1/app/([^/]+)/message")?.let { p ->
                val b = body()
                actions.getOrPut(p[0]) { mutableListOf() } += b["id"].asLong to b.str("result")!!
                return done
            }
            at("POST /api/v1/app/play-over-rcv")?.let { uploads += upload(r, s.userId); return done }
            throw Fail(404, "Not found")
        }

        val s = session(r, true)
        val c = s.tenant as Customer
        val me = employee(c, s.userId)
        at("GET /api/v2/config")?.let {
            val config = c.config.deepCopy()
            config.getAsJsonObject("branding").addProperty("customer_name", c.name)
            config.addProperty("license_status", "active")
            return ok(config)
        }
        at("POST /api/v2/devices/register")?.let { return ok(register(c, body())) }
        at("GET /api/v2/employees")?.let { return ok(c.employees.map { employeeJson(c, it) }) }
        at("GET /api/v2/departments")?.let {
            return ok(c.departments.sortedBy { it.sortOrder }.map { d ->
                mapOf(
                    "id" to d.id, "name" to d.name, "icon" to d.icon, "sort_order" to d.sortOrder,
                    "is_active" to d.isActive, "employee_count" to c.employees.count { it.departmentId == d.id }
                )
            })
        }
        at("PUT /api/v2/employees/(\\d+)/status")?.let { p ->
            setStatus(c, employee(c, p[0].toInt()), body().str("status"))
            return done
        }
        at("GET /api/v2/messages")?.let { return ok(messages(c, me, url)) }
        at("POST /api/v2/messages")?.let { return ok(send(c, me, body())) }
        at("PUT /api/v2/messages/(\\d+)/read")?.let { p ->
            val m = visible(c, me).find { it.id == p[0].toInt() } ?: throw Fail(404, "Unknown message")
            m.readBy += me.id
            return done
        }
        at("GET /api/v2/messages/unread-count")?.let {
            return ok(mapOf("count" to visible(c, me).count { me.id !in it.readBy }))
        }
        at("POST /api/v2/calls/(direct|department)/(\\d+)")?.let { p -> return ok(call(c, me, p[0], p[1].toInt())) }
        at("POST /api/v2/calls/broadcast")?.let { return ok(call(c, me, "broadcast", 0)) }
        throw Fail(404, "Not found")
    }

    /** 401 unless the bearer token is a live one of the API's version (null: either); 418 once its tenant is denied. */
    private fun session(r: RecordedRequest, v2: Boolean?): Session {
        val s = sessions[r.getHeader("Authorization")?.removePrefix("Bearer ")]
            ?.takeIf { (v2 == null || it.v2 == v2) && it.live() } ?: throw Fail(401, "Unauthorized")
        s.tenant.denial(s.deviceId)?.let { throw Fail(418, it) }
        return s
    }

    private fun newSession(s: Session) = newToken().also { sessions[it] = s }

    private fun v1Login(b: JsonObject): Map<String, Any> {
        val shopId = b["shop_id"].asInt
        val company = seed.companies.find { c -> c.shops.any { it.id == shopId } } ?: throw Fail(404, "Unknown shop")
        val shop = company.shops.first { it.id == shopId }
        val user = shop.users.find { it.pin == b["pin"].asInt } ?: throw Fail(422, "Wrong PIN")
        val device = b.getAsJsonObject("device")
        val deviceId = device.str("id")!!
        company.denial(deviceId)?.let { throw Fail(418, it) }
        device.str("push_token")?.let { pushTokens[deviceId] = it }
        val chosen = b.getAsJsonArray("groups").map { it.asInt }
        groups[deviceId] = chosen
        val expires = now().plus(if (b["remember_me"].asBoolean) Duration.ofDays(30) else Duration.ofHours(12))
        val token = newSession(Session(false, company, user.id, shop.id, deviceId, expires))
        return mapOf(
            "user" to mapOf("id" to user.id, "name" to user.name, "token" to token, "token_expired_at" to expires.toString()),
            "shop" to mapOf("id" to shop.id, "name" to shop.name),
            "topics" to listOf("company_${company.id}", "shop_${shop.id}") + chosen.map { "group_$it" }
        )
    }

    /** A known NFC chip picks its employee, whose PIN must still match; without a chip the PIN alone does. */
    private fun v2Login(b: JsonObject): Map<String, Any> {
        val c = seed.customers.find { it.id == b["company_id"].asInt } ?: throw Fail(404, "Unknown company")
        val pin = b.str("pin")
        val nfc = b.str("nfc_id")?.takeIf { it.isNotEmpty() }
        val e = if (nfc == null) c.employees.find { it.pin == pin } else
            (c.employees.find { it.nfcId.equals(nfc, true) } ?: throw Fail(422, "Unknown NFC chip")).takeIf { it.pin == pin }
        e ?: throw Fail(422, "Wrong PIN")
        val deviceId = b.str("device_id")
        c.denial(deviceId)?.let { throw Fail(418, it) }
        val expires = now().plus(Duration.ofHours(12))
        val token = newSession(Session(true, c, e.id, 0, deviceId, expires))
        val base = "qmessage/${c.id}"
        return mapOf(
            "token" to token, "expires_at" to expires.toString(), "employee" to employeeJson(c, e),
            "customer_id" to c.id, "customer_name" to c.name, "mqtt_url" to mqttUrl,
            "mqtt_username" to "employee-${e.id}", "mqtt_password" to token,
            "mqtt_topics" to listOf("$base/presence") + listOf("call", "msg", "status").map { "$base/user/${e.id}/$it" }
        )
    }

    /** The broker lets a named client in with the password of a live v2 token of that employee. */
    private fun mqttLogin(user: String, password: String) = synchronized(lock) {
        sessions[password]?.let { it.v2 && it.live() && user == "employee-${it.userId}" } == true
    }

    /** A client's own retained status on qmessage/{cid}/user/{eid}/status is stored like a PUT. */
    private fun onMqttPublish(topic: String, payload: String) {
        val m = Regex("qmessage/(\\d+)/user/(\\d+)/status").matchEntire(topic) ?: return
        synchronized(lock) {
            val c = seed.customers.find { it.id == m.groupValues[1].toInt() } ?: return
            val e = c.employees.find { it.id == m.groupValues[2].toInt() } ?: return
            runCatching { setStatus(c, e, JsonParser.parseString(payload).asJsonObject.str("status")) }
        }
    }

    /** Only a change is published, retained, to the presence topic (which this never listens to). */
    private fun setStatus(c: Customer, e: Employee, status: String?) {
        if (status !in STATUSES) throw Fail(422, "Unknown status")
        if (e.status == status) return
        e.status = status!!
        val event = mapOf("type" to "status", "employee_id" to e.id, "status" to status, "ts" to Instant.now().epochSecond)
        broker.publish("qmessage/${c.id}/presence", gson.toJson(event))
    }

    private fun employee(c: Customer, id: Int) = c.employees.find { it.id == id } ?: throw Fail(404, "Unknown employee")

    private fun employeeJson(c: Customer, e: Employee) = mapOf(
        "id" to e.id, "name" to e.name, "department_name" to c.departments.find { it.id == e.departmentId }?.name,
        "status" to e.status
    )

    private fun register(c: Customer, b: JsonObject): Map<String, Any?> {
        val id = b.str("device_id")!!
        b.str("fcm_token")?.let { pushTokens[id] = it }
        val registered = id in c.devices || (c.devices.size < c.devicesMax && c.devices.add(id))
        return mapOf(
            "registered" to registered, "devices_used" to c.devices.size, "devices_max" to c.devicesMax,
            "reason" to if (registered) null else "Device limit reached"
        )
    }

    /** Whether [m] is addressed to the employee, to their department, or to everyone. */
    private fun reaches(m: Message, e: Employee) = m.isBroadcast || m.recipientId == e.id || m.departmentId == e.departmentId

    private fun visible(c: Customer, e: Employee) = c.messages.filter { reaches(it, e) }

    private fun messageJson(c: Customer, me: Employee, m: Message) = mapOf(
        "id" to m.id, "sender_name" to c.employees.find { it.id == m.senderId }?.name, "message_type" to m.messageType,
        "text_content" to m.textContent, "is_broadcast" to m.isBroadcast, "is_read" to (me.id in m.readBy),
        "created_at" to m.createdAt
    )

    private fun messages(c: Customer, me: Employee, url: HttpUrl): Map<String, Any> {
        val type = url.queryParameter("message_type")
        val page = url.queryParameter("page")?.toInt()?.coerceAtLeast(1) ?: 1
        val perPage = url.queryParameter("per_page")?.toInt()?.coerceAtLeast(1) ?: 20
        val all = visible(c, me).filter { type == null || it.messageType == type }
            .sortedWith(compareByDescending<Message> { Instant.parse(it.createdAt) }.thenByDescending { it.id })
        return mapOf(
            "items" to all.drop((page - 1) * perPage).take(perPage).map { messageJson(c, me, it) },
            "pages" to (all.size + perPage - 1) / perPage
        )
    }

    private fun send(c: Customer, me: Employee, b: JsonObject): Map<String, Any?> {
        val type = b.str("message_type")
        if (type !in listOf("text", "voice", "image")) throw Fail(422, "Unknown message type")
        val broadcast = b["is_broadcast"]?.asBoolean == true
        val recipient = b.int("recipient_id")?.takeUnless { broadcast }?.let { employee(c, it).id }
        val department = b.int("department_id")?.takeUnless { broadcast || recipient != null }
            ?.let { id -> c.departments.find { it.id == id }?.id ?: throw Fail(404, "Unknown department") }
        if (!broadcast && recipient == null && department == null) throw Fail(422, "No recipient")
        val m = Message(
            (c.messages.maxOfOrNull { it.id } ?: 0) + 1, me.id, type!!, b.str("text_content"), recipient, department,
            broadcast, now().toString(), mutableSetOf(me.id)
        )
        c.messages += m
        val event = mapOf("type" to "new_message", "id" to m.id, "sender" to me.name, "message_type" to m.messageType)
        announce(c, me, c.employees.filter { reaches(m, it) }, "msg", event)
        return messageJson(c, me, m)
    }

    /** Both sides of a direct call get the same room, named after the pair of employees; the callees hear of it. */
    private fun call(c: Customer, me: Employee, type: String, target: Int): Map<String, String> {
        val (room, callees) = when (type) {
            "direct" -> employee(c, target).let { listOf(me.id, it.id).sorted().joinToString("-", "c${c.id}-direct-") to listOf(it) }
            "department" -> (c.departments.find { it.id == target }?.id ?: throw Fail(404, "Unknown department"))
                .let { id -> "c${c.id}-department-$id" to c.employees.filter { it.departmentId == id } }
            else -> "c${c.id}-broadcast" to c.employees
        }
        announce(c, me, callees, "call", mapOf("type" to "call_incoming", "room" to room, "caller" to me.name, "call_type" to type))
        return mapOf("room_name" to room, "jwt_token" to newToken(), "call_type" to type)
    }

    /** Tells each of [to] but [me] on its own [topic], not retained: a later connection hears nothing of it. */
    private fun announce(c: Customer, me: Employee, to: List<Employee>, topic: String, event: Map<String, Any>) {
        val payload = gson.toJson(event)
        to.filter { it.id != me.id }.forEach { broker.publish("qmessage/${c.id}/user/${it.id}/$topic", payload, false) }
    }

    private fun upload(r: RecordedRequest, userId: Int): Upload {
        val boundary = r.getHeader("Content-Type")!!.toMediaType().parameter("boundary")!!
        MultipartReader(r.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: continue
                if (!disposition.contains("name=\"file\"")) continue
                val name = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: "file"
                return Upload(userId, name, part.headers["Content-Type"], part.body.readByteArray())
            }
        }
        throw Fail(422, "No file")
    }
}
