/*
 * Checks the V2 home screen after a login with PIN 2345 as Felix Braun. It covers the greeting, an
 * unread badge equal to the server's count, and five recently contacted entries. The person,
 * department and broadcast tiles must each start a visible conference in their own room. The
 * messages tile must open the messages tab.
 */
package com.dalvaren.qmessage

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvaren.qmessage.ui.fragments.v2.V2MessagesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class V2HomeTest : AppTest() {
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens a picker from its tile and taps its first row, which must be [name]; returns that row. */
    private fun pick(home: View, tile: Int, name: String): View {
        // Keeping the dialog from before the click lets the wait tell the new picker apart from an
        // earlier dialog that is still the latest.
        val before = ShadowDialog.getLatestDialog()
        home.findViewById<View>(tile).performClick()
        waitFor("the picker") { ShadowDialog.getLatestDialog().let { it != before && it.isShowing } }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.pickerList)
        waitFor("the rows") { list.childCount > 0 }
        val row = list.getChildAt(0)
        assertEquals(name, row.text(R.id.pickerRowName))
        row.performClick()
        return row
    }

    @Test
    fun homeGreetsCountsAndItsTilesStartCallsThatJoinTheirRooms() {
        val main = rule.v2Main("2345")
        val joined = main.joinedConferences()
        val home = main.screen!!.requireView()

        waitFor("the greeting") { home.text(R.id.greeting_text) == "Hello, Felix Braun" }
        val unread = unreadCount(rule.token)
        waitFor("the unread badge") { home.text(R.id.messages_badge) == "$unread" }
        val recent = home.findViewById<RecyclerView>(R.id.recently_contacted_list)
        waitFor("the recently contacted") { recent.adapter?.itemCount == 5 }

        fun joins(room: String) {
            // Compares only the newest joined URL, so each tile's room must be the most recent
            // join.
            waitFor("room $room") { joined.lastOrNull() == "https://jitsi.videocall.example/$room" }
            val state = main.sharedViewModel.jitsiMeetState.value
            assertTrue(state.started && state.visible)
        }
        val mara = pick(home, R.id.tile_person, "Mara Schulz")
        // The expected dot colour follows the stub's status for employee 1. Any status not in the
        // map, or none at all, expects the offline colour.
        val dot = mapOf("online" to R.color.v2_status_online, "break" to R.color.v2_status_break,
            "absent" to R.color.v2_status_absent, "in_call" to R.color.v2_status_in_call)
            .getOrDefault(Backend.stub.employeeStatus(1), R.color.v2_status_offline)
        assertEquals(main.getColor(dot), (mara.findViewById<View>(R.id.pickerRowStatusDot).background as ColorDrawable).color)
        joins("c1001-direct-1-2")
        pick(home, R.id.tile_department, "Reception")
        joins("c1001-department-1")
        home.findViewById<View>(R.id.tile_broadcast).performClick()
        joins("c1001-broadcast")

        home.findViewById<View>(R.id.tile_messages).performClick()
        waitFor("the messages tab") { main.screen is V2MessagesFragment }
    }
}
