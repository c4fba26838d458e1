/*
 * Drives the V2 settings tab after a PIN login. It checks the version and audio lines against a
 * Bluetooth headset set up in Robolectric's AudioManager. It clicks each status button until the
 * label and the stub's stored status both agree, then logs out and checks that the session was
 * ended and the stored token cleared.
 */
package com.dalvaren.qmessage

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.view.View
import android.widget.TextView
import com.dalvaren.qmessage.ui.activities.V2LoginActivity
import com.dalvaren.qmessage.ui.fragments.v2.V2SettingsFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder

class V2SettingsTest : AppTest() {
    @Test
    fun statusIsShownAndStoredAudioIsShownAndLogoutEndsTheSession() {
        // A Bluetooth headset carries the conference audio.
        val audio = rule.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build()
        shadowOf(audio).addOutputDevice(headset, false)
        shadowOf(audio).addAvailableCommunicationDevice(headset, false)
        // Android only accepts a communication device that is among the available ones, so the
        // headset is added there first.
        audio.setCommunicationDevice(headset)

        val main = rule.v2Main("5678")
        // Taken before the logout, which clears the stored token that rule.token reads.
        val token = rule.token
        val settings = main.openTab<V2SettingsFragment>(R.id.nav_settings).requireView()
        fun text(id: Int) = settings.findViewById<TextView>(id).text.toString()

        val info = rule.app.packageManager.getPackageInfo(rule.app.packageName, 0)
        assertEquals(rule.app.getString(R.string.settings_version_format, info.versionName, info.longVersionCode.toInt()), text(R.id.appVersion))
        assertEquals(rule.app.getString(R.string.settings_audio_bluetooth), text(R.id.audioRouteValue))
        assertEquals(rule.app.getString(R.string.settings_headset_connected), text(R.id.headsetStatus))

        // Consecutive statuses differ, so from the second click on each one is a real change, and
        // the employee ends online.
        for ((button, status, label) in listOf(
            Triple(R.id.btnStatusBreak, "break", R.string.status_break),
            Triple(R.id.btnStatusAbsent, "absent", R.string.status_absent),
            Triple(R.id.btnStatusOnline, "online", R.string.status_online)
        )) {
            settings.findViewById<View>(button).performClick()
            waitFor("status $status") {
                text(R.id.currentStatusText) == rule.app.getString(label) && Backend.stub.employeeStatus(5) == status
            }
        }

        // Connected first, so the logout ends the connection (V2PresenceTest checks that).
        waitFor("the broker connection") { main.presenceManager?.isConnected() == true }
        settings.findViewById<View>(R.id.btnLogout).performClick()
        waitFor("the login screen") { main.isFinishing }
        assertEquals(V2LoginActivity::class.java.name, main.nextStartedActivity())
        // In the stub only the logout route sets a session's ended flag, and that route accepts a
        // v2 token.
        assertTrue(token in Backend.stub.endedTokens())
        assertNull(runBlocking { rule.preferences.getPreferences().accessToken })
    }
}
