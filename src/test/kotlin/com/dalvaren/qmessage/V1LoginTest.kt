package com.dalvaren.qmessage

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.ContextThemeWrapper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalvaren.qmessage.ui.activities.LoginActivity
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

@RunWith(AndroidJUnit4::class)
class V1LoginTest {
    @get:Rule
    val rule = AppRule()

    @Test
    fun companyShopGroupsAndPinLogIn() {
        val login = launchLogin()
        val groups = login.binding.groupNavSelector.groups
        login.choose(company = 1, shop = 1)
        assertEquals("All", groups.text)
        login.binding.groupNavSelector.root.performClick()
        latestDialog().pick(0, 1, 2, 3)
        assertEquals("None", groups.text)
        login.binding.groupNavSelector.root.performClick()
        latestDialog().pick(1, 2)
        assertEquals("Service, Bar", groups.text)
        login.binding.pinEditText.setText("5678")
        login.binding.rememberMeCheckBox.isChecked = true
        login.binding.loginButton.performClick()

        waitFor("the next screen") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, login.nextStartedActivity())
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
        val login = launchLogin()
        waitFor("the companies") { (login.binding.companySpinner.adapter?.count ?: 0) > 1 }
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

        login.binding.pinEditText.setText("9999")
        login.binding.loginButton.performClick()
        waitFor("the alert") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val message = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.contains("Wrong PIN"))
        assertNull(shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun failedLoadsOfferRetryThatReloads() {
        val port = ServerSocket(0).use { it.localPort }
        val baseUrl = System.getProperty("qmessage.baseUrl")
        System.setProperty("qmessage.baseUrl", "http://127.0.0.1:$port/")
        var backend: StubBackend? = null
        try {
            val login = launchLogin()
            waitFor("the snackbar") { login.snackbarText() == login.getString(R.string.error_network_connection) }
            backend = StubBackend.start(httpPort = port)
            login.clickRetry()
            waitFor("the companies") { (login.binding.companySpinner.adapter?.count ?: 0) == 3 }
            waitFor("the groups") { login.binding.groupNavSelector.root.isEnabled }
        } finally {
            backend?.stop()
            System.setProperty("qmessage.baseUrl", baseUrl)
        }
    }

    @Test
    fun multiChoiceDialogHandsBackANewArray() {
        val checked = booleanArrayOf(true, false, true)
        var result: BooleanArray? = null
        showMultiChoiceListDialog(ContextThemeWrapper(rule.app, R.style.Theme_QMessage), "Groups", arrayOf("a", "b", "c"), checked) { result = it }
        latestDialog().pick(0, 1)
        assertArrayEquals(booleanArrayOf(false, true, true), result)
        assertArrayEquals(booleanArrayOf(true, false, true), checked)
        assertNotSame(checked, result)
    }
}

fun launchLogin(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

/** Clicks the list items of a choice dialog, then its positive button. */
fun AlertDialog.pick(vararg positions: Int) {
    ShadowLooper.idleMainLooper()
    positions.forEach { listView.performItemClick(null, it, it.toLong()) }
    getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
}

/** Picks the company and shop at these spinner positions (0 is the prompt) once each list has loaded. */
fun LoginActivity.choose(company: Int, shop: Int) {
    waitFor("the companies") { (binding.companySpinner.adapter?.count ?: 0) > 1 }
    binding.companySpinner.setSelection(company)
    waitFor("the shops") { (binding.shopSpinner.adapter?.count ?: 0) > 1 }
    binding.shopSpinner.setSelection(shop)
    waitFor("the groups") { binding.groupNavSelector.root.isEnabled }
}

/** Logs in as Anna Weber (Bella Vista Mitte) through LoginActivity; returns the MainActivity intent it starts. */
fun logInV1(): Intent {
    val login = launchLogin()
    login.choose(company = 1, shop = 1)
    login.binding.pinEditText.setText("1234")
    login.binding.loginButton.performClick()
    waitFor("MainActivity") { shadowOf(login).peekNextStartedActivity() != null }
    return shadowOf(login).nextStartedActivity.also { assertEquals(MainActivity::class.java.name, it.component!!.className) }
}

fun startMain(intent: Intent) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

fun Activity.snackbarText() =
    window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

/** Clicks the snackbar's action, which must be Retry. */
fun Activity.clickRetry() {
    val action = window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
    assertEquals(getString(R.string.retry), action.text.toString())
    action.performClick()
}
