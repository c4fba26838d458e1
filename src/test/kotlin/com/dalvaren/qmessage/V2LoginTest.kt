/*
 * Tests V2LoginActivity on an NFC device. A scanned chip, company and PIN log in, store the broker
 * settings, token and profile, and hand over to MainActivity. Refusals are shown in errorText.
 * V2LoginViewModel maps each HTTP status to a message. The lazy screen enables NFC before it
 * launches the activity, once per test.
 */
package com.dalvaren.qmessage

import android.content.Intent
import android.nfc.NfcAdapter
import android.view.View
import android.widget.TextView
import com.dalvaren.qmessage.network.api.V2Api
import com.dalvaren.qmessage.ui.activities.MainActivity
import com.dalvaren.qmessage.ui.activities.V2LoginActivity
import com.dalvaren.qmessage.ui.viewmodels.v2.V2LoginViewModel
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class V2LoginTest : AppTest() {
    private val screen by lazy {
        rule.enableNfc()
        rule.launch(V2LoginActivity::class.java)
    }

    private fun text(id: Int) = screen.get().findViewById<TextView>(id)

    /**
     * Delivers the tag discovery as a new intent to the running activity. The id bytes are then
     * shown as the hex string that the test below asserts.
     */
    private fun scanChip() = screen.newIntent(
        Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, byteArrayOf(0x04, 0xA1.toByte(), 0xB2.toByte(), 0xC3.toByte()))
    )

    private fun logIn(company: String, pin: String) {
        text(R.id.companyInput).text = company
        text(R.id.pinInput).text = pin
        text(R.id.loginButton).performClick()
    }

    @Test
    fun aScannedChipAndPinLogInAndStoreTheSession() {
        scanChip()
        assertEquals("04A1B2C3", text(R.id.nfcChipId).text.toString())
        logIn("1001", "1234")
        // A successful login finishes the screen, and the intent it started is read afterwards.
        waitFor("main") { screen.get().isFinishing }
        assertEquals(MainActivity::class.java.name, screen.get().nextStartedActivity())
        val preferences = runBlocking { rule.preferences.getPreferences() }
        assertEquals(Backend.stub.mqttUrl, preferences.mqttUrl)
        assertEquals("employee-1", preferences.mqttUsername)
        assertNotNull(preferences.accessToken)
        val profile = runBlocking { rule.profiles.getUserProfile() }
        assertEquals(1 to "Mara Schulz", profile.user!!.id to profile.user!!.name)
        assertEquals(CUSTOMER, profile.shop!!.id)
        // The stored token is a live one, as later V2 calls need it.
        unreadCount(preferences.accessToken!!)
    }

    @Test
    fun errorsShowInErrorText() {
        val error = text(R.id.errorText)
        // An empty PIN is reported at once without waiting. Company 1002 with PIN 9999 waits for
        // the server's licence error.
        logIn("1001", "")
        assertEquals(rule.app.getString(R.string.login_error_empty), error.text.toString())
        logIn("1002", "9999")
        waitFor("the licence error") { error.text.toString() == rule.app.getString(R.string.login_error_license_expired) }
        // 2345 alone is Felix Braun's PIN: it is refused only because the chip, which is sent, names Mara Schulz.
        scanChip()
        logIn("1001", "2345")
        waitFor("the PIN error") { error.text.toString() == rule.app.getString(R.string.pin_invalid) }
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(null, screen.get().nextStartedActivity())
    }

    @Test
    fun refusalsMapByStatusCode() {
        val expected = mapOf(
            401 to R.string.pin_invalid, 422 to R.string.pin_invalid, 403 to R.string.login_error_device_blocked,
            418 to R.string.login_error_license_expired, 429 to R.string.try_again_in_minute, 500 to R.string.login_error_failed
        )
        for ((code, text) in expected) {
            // Each pass builds a V2Api proxy whose every method throws an HttpException with that
            // status. This tests the model's mapping with no server.
            val api = Proxy.newProxyInstance(V2Api::class.java.classLoader, arrayOf(V2Api::class.java)) { _, _, _ ->
                throw HttpException(Response.error<Any>(code, "".toResponseBody()))
            } as V2Api
            val model = V2LoginViewModel(api, rule.profiles)
            model.login(CUSTOMER, "1234", DEVICE_ID, null)
            waitFor("the error for $code") { model.error.value != null }
            // The failure message names the code. A refusal must also leave loginSuccess false.
            assertEquals("HTTP $code", rule.app.getString(text), model.error.value)
            assertEquals(false, model.loginSuccess.value)
        }
    }
}
