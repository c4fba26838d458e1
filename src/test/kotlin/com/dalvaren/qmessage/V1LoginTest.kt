/*
 * Exercises LoginActivity against the stub backend. It covers a full login with company, shop,
 * groups and PIN; a prompt for each missing choice; a refused PIN's alert; Retry after failed
 * loads; and the multi-choice dialog's result array. Steps wait on the main looper because the
 * lists load asynchronously.
 */
package com.dalvaren.qmessage

import android.view.ContextThemeWrapper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalvaren.qmessage.ui.activities.MainActivity
import com.dalvaren.qmessage.utils.showMultiChoiceListDialog
import java.net.ServerSocket
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

class V1LoginTest : AppTest() {
    @Test
    fun companyShopGroupsAndPinLogIn() {
        val login = rule.launchLogin()
        val groups = login.binding.groupNavSelector.groups
        // Positions start at 1 because 0 is each spinner's prompt. Once a shop is chosen, every
        // group is checked and shown as "All".
        login.choose(company = 1, shop = 1)
        assertEquals("All", groups.text)
        login.binding.groupNavSelector.root.performClick()
        // Clicking all four items unchecks each one, giving "None". The next dialog therefore
        // opens with nothing checked, and picking positions 1 and 2 checks just those two.
        latestDialog().pick(0, 1, 2, 3)
        assertEquals("None", groups.text)
        login.binding.groupNavSelector.root.performClick()
        latestDialog().pick(1, 2)
        assertEquals("Service, Bar", groups.text)
        login.binding.pinEditText.setText("5678")
        login.binding.rememberMeCheckBox.isChecked = true
        login.binding.loginButton.performClick()

        assertEquals(MainActivity::class.java.name, login.awaitNext("the next screen").component!!.className)
        // The two picked positions reached the server as group ids 2 and 3 for this device.
        assertEquals(listOf(2, 3), Backend.stub.deviceGroups(DEVICE_ID))
        val profile = runBlocking { rule.profiles.getUserProfile() }
        assertEquals("Tom Becker", profile.user?.name)
        assertEquals("Bella Vista Mitte", profile.shop?.name)
        // Remember me asks for a long session (the stub gives 30 days instead of 12 hours).
        assertTrue(profile.user!!.expiredAt!! > Instant.now().plus(Duration.ofDays(2)))
        assertEquals(profile.user!!.token, runBlocking { rule.preferences.getPreferences().accessToken })
    }

    @Test
    fun missingChoicesArePromptedAndARefusedPinShowsTheServerMessage() {
        val login = rule.launchLogin()
        // Waiting for the companies first makes the first click meet an unchosen company rather
        // than a list that is still loading.
        waitFor("the companies") { (login.binding.companySpinner.adapter?.count ?: 0) > 1 }
        // Idling the looper after the click lets the toast be posted before its text is read. The
        // three calls below expect company, then shop, then PIN as each earlier field gets filled.
        fun clickLogin(): String? {
            login.binding.loginButton.performClick()
            ShadowLooper.idleMainLooper()
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals(login.getString(R.string.select_company), clickLogin())
        login.binding.companySpinner.setSelection(1)
        ShadowLooper.idleMainLooper()
        assertEquals(login.getString(R.string.select_shop), clickLogin())
        login.choose(company = 1, shop = 1)
        assertEquals(login.getString(R.string.enter_your_pin), clickLogin())

        // PIN 9999 is refused by the server. The server's message appears in an AlertDialog, and
        // no next activity may have been started.
        login.binding.pinEditText.setText("9999")
        login.binding.loginButton.performClick()
        waitFor("the alert") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val message = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.contains("Wrong PIN"))
        assertNull(shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun failedLoadsOfferRetryThatReloads() {
        // Binding port 0 and closing it at once yields a port nobody listens on, so the first
        // loads fail with the network error. The stub backend is then started on that same port,
        // so Retry reaches it.
        val port = ServerSocket(0).use { it.localPort }
        var backend: StubBackend? = null
        try {
            withBaseUrl("http://127.0.0.1:$port/") {
                val login = rule.launchLogin()
                waitFor("the snackbar") { login.snackbarText() == login.getString(R.string.error_network_connection) }
                backend = StubBackend.start(httpPort = port)
                login.clickRetry()
                waitFor("the companies") { (login.binding.companySpinner.adapter?.count ?: 0) == 3 }
                waitFor("the groups") { login.binding.groupNavSelector.root.isEnabled }
            }
        } finally {
            // Runs even when a wait times out, so the backend on that port is always stopped.
            backend?.stop()
        }
    }

    @Test
    fun multiChoiceDialogHandsBackANewArray() {
        val checked = booleanArrayOf(true, false, true)
        var result: BooleanArray? = null
        showMultiChoiceListDialog(ContextThemeWrapper(rule.app, R.style.Theme_QMessage), "Groups", arrayOf("a", "b", "c"), checked) { result = it }
        // Picking 0 and 1 toggles them from true,false,true to false,true,true. The checks then
        // prove the callback got a new array while the passed one kept its values.
        latestDialog().pick(0, 1)
        assertArrayEquals(booleanArrayOf(false, true, true), result)
        assertArrayEquals(booleanArrayOf(true, false, true), checked)
        assertNotSame(checked, result)
    }
}

