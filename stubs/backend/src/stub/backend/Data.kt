// Stands in for the company backend's database: the records of data.json, read with Gson (snake_case
// keys onto these camelCase fields) and then changed in memory while the stub runs.
package stub.backend

import com.google.gson.JsonObject
import java.time.Instant

class Seed(val groups: List<Group>, val companies: List<Company>, val customers: List<Customer>)

class Group(val id: Int, val name: String)

/** A v1 or v2 tenant; the backend answers 418 when it is blocked or its licence has ended. */
interface Tenant {
    val id: Int
    val blocked: Boolean
    val licenceExpiresAt: String
    val blockedDevices: List<String>
}

/** Why the tenant or device may not use the app, or null when it may. */
fun Tenant.denial(deviceId: String?): String? = when {
    blocked -> "Company blocked"
    Instant.parse(licenceExpiresAt).isBefore(Instant.now()) -> "Licence expired"
    deviceId in blockedDevices -> "Device blocked"
    else -> null
}

/** A v1 company; config is {event, conference_rooms} as api/v1/app/config returns it. */
class Company(
    override val id: Int, val name: String, override val blocked: Boolean, override val licenceExpiresAt: String,
    override val blockedDevices: MutableList<String>, val shops: List<Shop>, val config: JsonObject
) : Tenant

class Shop(val id: Int, val name: String, val users: List<User>)

class User(val id: Int, val name: String, val pin: Int)

/** A v2 customer; config holds the api/v2/config fields kept as data (theme, branding, features, ...). */
class Customer(
    override val id: Int, val name: String, override val blocked: Boolean, override val licenceExpiresAt: String,
    override val blockedDevices: List<String>, val devicesMax: Int, val devices: MutableSet<String>,
    val config: JsonObject, val departments: List<Department>, val employees: List<Employee>,
    val messages: MutableList<Message>
) : Tenant

class Department(val id: Int, val name: String, val icon: String?, val sortOrder: Int, val isActive: Boolean)

class Employee(val id: Int, val name: String, val departmentId: Int, val pin: String, val nfcId: String?, var status: String)

/** Addressed to one employee (recipientId), a department (departmentId) or everyone (isBroadcast). */
class Message(
    val id: Int, val senderId: Int, val messageType: String, val textContent: String?, val recipientId: Int?,
    val departmentId: Int?, val isBroadcast: Boolean, val createdAt: String, val readBy: MutableSet<Int>
)
