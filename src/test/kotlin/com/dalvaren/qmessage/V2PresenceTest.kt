package com.dalvaren.qmessage

import android.view.View
import com.dalvaren.qmessage.ui.fragments.v2.V2SettingsFragment
import java.util.concurrent.CopyOnWriteArrayList
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.json.JSONObject
import org.junit.After
import org.junit.Test

class V2PresenceTest : AppTest() {
    /** Another client of the broker, as other devices are. */
    private val other by lazy { MqttClient(Backend.stub.mqttUrl, "presence-test", MemoryPersistence()) }

    @After
    fun close() {
        if (other.isConnected) other.disconnect()
        other.close()
    }

    @Test
    fun mainConnectsPublishesItsStatusPassesPresenceOnAndDisconnectsOnLogout() {
        val main = rule.v2Main("3456")
        waitFor("the broker connection") { main.presenceManager?.isConnected() == true }
        val presence = main.presenceManager!!
        val published = CopyOnWriteArrayList<JSONObject>()
        other.connect()
        other.subscribe("qmessage/$CUSTOMER/user/3/status") { _, message -> published += JSONObject(String(message.payload)) }
        fun publishedLast(status: String) = published.lastOrNull()?.let { it.getInt("employee_id") == 3 && it.getString("status") == status } == true

        val settings = main.openTab<V2SettingsFragment>(R.id.nav_settings).requireView()
        settings.findViewById<View>(R.id.btnStatusBreak).performClick()
        waitFor("the published status") { publishedLast("break") }

        // Only the app's PUT changes the stub's status of another employee.
        val status = if (Backend.stub.employeeStatus(1) == "absent") "break" else "absent"
        other.publish("qmessage/$CUSTOMER/presence", """{"type":"status","employee_id":1,"status":"$status"}""".toByteArray(), 1, false)
        waitFor("the presence update") { Backend.stub.employeeStatus(1) == status }

        settings.findViewById<View>(R.id.btnLogout).performClick()
        waitFor("the disconnect") { !presence.isConnected() && publishedLast("offline") }
    }
}
