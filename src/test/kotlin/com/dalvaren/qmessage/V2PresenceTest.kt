/*
 * Checks the V2 main screen's MQTT presence link against the stub backend's broker. After a PIN
 * login the app connects and publishes its own status. It turns presence events from other clients
 * into status updates, and it disconnects on logout, ending its retries even while its link is
 * down. A second Paho client acts as another device, publishing and listening, and is closed after
 * each test. Calls and messages from another employee reach the app on its per-employee topics, so
 * those tests first wait for the app's subscription.
 */
package com.dalvaren.qmessage

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvaren.qmessage.ui.adapters.V2MessageAdapter
import com.dalvaren.qmessage.ui.fragments.v2.V2MessagesFragment
import com.dalvaren.qmessage.ui.fragments.v2.V2SettingsFragment
import java.util.concurrent.CopyOnWriteArrayList
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
        // Paho's callback thread appends while the test thread reads, hence a thread-safe list.
        val published = CopyOnWriteArrayList<JSONObject>()
        other.connect()
        other.subscribe("qmessage/$CUSTOMER/user/3/status") { _, message -> published += JSONObject(String(message.payload)) }
        // Only the latest message counts, so a status retained from before, or the earlier break,
        // cannot satisfy a later check.
        fun publishedLast(status: String) = published.lastOrNull()?.let { it.getInt("employee_id") == 3 && it.getString("status") == status } == true

        val settings = main.openTab<V2SettingsFragment>(R.id.nav_settings).requireView()
        settings.findViewById<View>(R.id.btnStatusBreak).performClick()
        waitFor("the published status") { publishedLast("break") }

        // Only the app's PUT changes the stub's status of another employee.
        val status = if (Backend.stub.employeeStatus(1) == "absent") "break" else "absent"
        // The status sent always differs from the stored one, so the wait below cannot pass before
        // the app reacts. The stub's own publish handler ignores the presence topic, and the
        // message is not retained, so later clients never get it.
        other.publish("qmessage/$CUSTOMER/presence", """{"type":"status","employee_id":1,"status":"$status"}""".toByteArray(), 1, false)
        waitFor("the presence update") { Backend.stub.employeeStatus(1) == status }

        settings.findViewById<View>(R.id.btnLogout).performClick()
        waitFor("the disconnect") { !presence.isConnected() && publishedLast("offline") }
    }

    @Test
    fun aLogoutWhileTheBrokerLinkIsDownEndsTheClientsRetries() {
        val main = rule.v2Main("3456")
        waitFor("the broker connection") { main.presenceManager?.isConnected() == true }
        val presence = main.presenceManager!!
        val settings = main.openTab<V2SettingsFragment>(R.id.nav_settings).requireView()
        // Another connection under the app's client id makes the broker drop the app's, which retries.
        val clientId = "qmessage-$DEVICE_ID"
        MqttClient(Backend.stub.mqttUrl, clientId, MemoryPersistence()).apply { connect(); disconnect(); close() }
        waitFor("the lost link") { !presence.isConnected() }
        settings.findViewById<View>(R.id.btnLogout).performClick()
        waitFor("the way back to the login") { main.isFinishing }
        // The stub counts every login attempt under this client id, so this count, taken after the
        // logout, must not grow.
        val logins = Backend.stub.mqttLogins(clientId)
        // Retries come a second after the loss, then two seconds after that.
        Thread.sleep(3500)
        // The 3.5 seconds cover both retry times, one and three seconds after the loss, with room
        // to spare.
        assertEquals(logins, Backend.stub.mqttLogins(clientId))
    }

    /** Felix Braun (2) on his V2 screens, once the broker hands his [topic] on to the app. */
    private fun felixListeningTo(topic: String) = rule.v2Main("2345").also { main ->
        waitFor("the broker connection") { main.presenceManager?.isConnected() == true }
        // The stub's call and msg announcements are not retained, so anything sent before this
        // subscription exists would never reach the app.
        waitFor("the subscription") { Backend.stub.subscribed("qmessage/$CUSTOMER/user/2/$topic") }
    }

    @Test
    fun aCallAnotherEmployeeStartsToThisOneJoinsItsRoom() {
        val main = felixListeningTo("call")
        val joined = main.joinedConferences()
        // The stub sorts the caller's and callee's ids and joins them after the customer prefix. A
        // room ending in 1-2 therefore means the caller logged in with PIN 1234 is employee 1, and
        // callee 2 hears of it on its call topic.
        stubCall("api/v2/calls/direct/2", v2Token("1234"), "{}")
        waitFor("the caller's room") { joined.lastOrNull() == "https://jitsi.videocall.example/c1001-direct-1-2" }
        assertTrue(main.sharedViewModel.jitsiMeetState.value.visible)
    }

    @Test
    fun aMessageSentToThisEmployeeReloadsTheBadgeAndTheList() {
        val main = felixListeningTo("msg")
        val mara = v2Token("1234")
        fun send() = stubCall("api/v2/messages", mara, """{"message_type":"text","text_content":"hi","recipient_id":2}""").getInt("id")
        val badge = main.screen!!.requireView().findViewById<TextView>(R.id.messages_badge)
        val unread = unreadCount(rule.token)
        waitFor("the unread badge") { badge.text.toString() == "$unread" }
        send()
        waitFor("the new unread count") { badge.text.toString() == "${unread + 1}" }

        val list = main.openTab<V2MessagesFragment>(R.id.nav_messages).requireView().findViewById<RecyclerView>(R.id.messageList)
        val adapter = list.adapter as V2MessageAdapter
        waitFor("the list") { adapter.itemCount > 0 }
        val fresh = send()
        // The stub orders by creation time, cut to whole seconds, then by id, both descending. The
        // new message has the highest id, so it leads even when sent in the same second as
        // another.
        waitFor("the new message on top") { adapter.currentList.firstOrNull()?.id == fresh }
    }
}
