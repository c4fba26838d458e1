/*
 * Runs V1 MainActivity, by default after a real login through LoginActivity. Home shows the
 * profile and joins the configured room. The side menu switches screens, dials and shares the log.
 * A failed config load offers Retry. Logout, an expired session and a blocked device each return
 * to login. backToLogin requires that the token is gone and the profile equals an empty
 * UserProfile.
 */
package com.dalvaren.qmessage

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.view.isVisible
import com.dalvaren.qmessage.model.user.UserProfile
import com.dalvaren.qmessage.ui.activities.LoginActivity
import com.dalvaren.qmessage.ui.activities.MainActivity
import com.dalvaren.qmessage.ui.fragments.HelpFragment
import com.dalvaren.qmessage.ui.fragments.HomeFragment
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class V1MainTest : AppTest() {
    /**
     * Reads the stored token anew on each call, so it reflects a logout or a cleared session.
     */
    private fun token() = runBlocking { rule.preferences.getPreferences().accessToken }

    /** Waits until the app leaves main for the login screen, with its session gone; returns the toast. */
    private fun MainActivity.backToLogin(): String? {
        waitFor("the login screen") { nextStartedActivity() == LoginActivity::class.java.name }
        assertNull(token())
        assertEquals(UserProfile(), runBlocking { rule.profiles.getUserProfile() })
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun homeShowsTheSessionAndJoinsTheConfiguredRoom() {
        // v1Main first logs in through LoginActivity with PIN 1234, so the names on home come from
        // that session.
        val main = rule.v1Main().get()
        val home = main.screen as HomeFragment
        waitFor("the names") { home.binding.userNameTxt.text.toString() == "Anna Weber" }
        assertEquals("Bella Vista Mitte", home.binding.shopNumberTxt.text.toString())
        // The stored config must list exactly one room, and single() throws if it holds none or
        // several.
        waitFor("the conference") { main.sharedViewModel.jitsiMeetState.value.started }
        assertEquals("bella-vista-team", runBlocking { rule.preferences.getPreferences().config }!!.rooms.single().name)
        assertEquals(BuildConfig.VERSION_NAME, main.binding.leftDrawerMenu.versionNameTxt.text.toString())
        assertEquals(BuildConfig.VERSION_CODE.toString(), main.binding.leftDrawerMenu.versionNumberTxt.text.toString())
    }

    @Test
    fun sideMenuShowsMeetHelpAndHomeAndSharesTheLog() {
        val main = rule.v1Main().get()
        // Clears what was started before the menu clicks, so each later nextStartedActivity read
        // returns what a click started.
        shadowOf(main).clearNextStartedActivities()
        val menu = main.binding.leftDrawerMenu
        menu.navJitsi.performClick()
        ShadowLooper.idleMainLooper()
        // Choosing Meet shows the Jitsi view in place of the fragment container, and Help brings
        // the container back.
        assertTrue(main.binding.jitsiView.isVisible)
        assertFalse(main.binding.fragmentContainer.isVisible)

        menu.navHelp.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.binding.fragmentContainer.isVisible)
        (main.screen as HelpFragment).binding.phone.performClick()
        // The help screen's phone starts a dial intent with a tel: URI, taken straight from the
        // started-activity queue.
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data!!.scheme)

        menu.navHome.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.screen is HomeFragment)

        menu.navShareLogs.performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Sharing the log starts a chooser that wraps an ACTION_SEND. The stream URI uses the
        // app's fileprovider authority. Read through the content resolver, it must contain the
        // line the earlier login wrote.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("${main.packageName}.fileprovider", uri.authority)
        val log = main.contentResolver.openInputStream(uri)!!.reader().readText()
        assertTrue(log.contains("Login: Login Success"))
    }

    @Test
    fun failedConfigOffersRetry() {
        // Nothing listens on this free port, so the config load fails. A stored token and an empty
        // intent let main start without the login screen.
        val port = ServerSocket(0).use { it.localPort }
        runBlocking { rule.preferences.setToken("stored-token") }
        withBaseUrl("http://127.0.0.1:$port/") {
            val main = rule.v1Main(Intent()).get()
            waitFor("the snackbar") { main.snackbarText() == main.getString(R.string.error_network_connection) }
            // Retry's request reaches whatever listens on the port now.
            val requests = AtomicInteger()
            // A bare socket counts accepted connections, and one connection after Retry is enough
            // to prove the reload. runCatching ends the accept loop once the listener is closed.
            val listener = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
            thread(isDaemon = true) { runCatching { while (true) listener.accept().use { requests.incrementAndGet() } } }
            main.clickRetry()
            waitFor("the reload") { requests.get() > 0 }
            listener.close()
        }
    }

    @Test
    fun logoutEndsTheSessionOnTheServerAndReturnsToLogin() {
        val main = rule.v1Main().get()
        val token = token()!!
        main.binding.leftDrawerMenu.navLogout.performClick()
        main.backToLogin()
        // The stub records each token whose session the server ended, so logout must have reached
        // it.
        assertTrue(token in Backend.stub.endedTokens())
    }

    @Test
    fun anExpiredSessionReturnsToLogin() {
        // Logs in first, then expires every token on the server, so main's first request finds the
        // session expired and the toast reads session_expired.
        val intent = rule.logInV1()
        Backend.stub.expireTokens()
        val main = rule.v1Main(intent).get()
        assertEquals(main.getString(R.string.session_expired), main.backToLogin())
    }

    @Test
    fun aBlockedDeviceReturnsToLoginWithTheServerMessage() {
        // A separate device id keeps the block away from DEVICE_ID, which AppRule sets again for
        // each test while the stub's state lasts the whole JVM.
        Settings.Secure.putString(rule.app.contentResolver, Settings.Secure.ANDROID_ID, "device-blocked-later")
        val intent = rule.logInV1()
        Backend.stub.blockDevice("device-blocked-later")
        val main = rule.v1Main(intent).get()
        val toast = main.backToLogin()!!
        assertTrue(toast, toast.contains("Device blocked"))
    }
}
