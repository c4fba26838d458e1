/*
 * Checks which screen the splash hands over to: the V1 login without a session, the V2 login once
 * NFC is enabled, and MainActivity when a token is stored. start() also confirms that the launcher
 * intent names SplashActivity and that the splash waits its full delay.
 */
package com.dalvaren.qmessage

import com.dalvaren.qmessage.ui.activities.LoginActivity
import com.dalvaren.qmessage.ui.activities.MainActivity
import com.dalvaren.qmessage.ui.activities.SplashActivity
import com.dalvaren.qmessage.ui.activities.V2LoginActivity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class StartTest : AppTest() {
    /** Launches the launcher activity, lets the splash's two seconds pass and names the next screen. */
    private fun start(): String? {
        val launch = rule.app.packageManager.getLaunchIntentForPackage(rule.app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = rule.launch(SplashActivity::class.java, launch).get()
        // The clock moves in two one-second steps. After the first step nothing may have started
        // yet. Only after the second does awaitNext find the started intent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return splash.awaitNext("the next screen").component!!.className
    }

    @Test
    fun withoutSessionOrNfcTheV1LoginFollows() {
        assertEquals(LoginActivity::class.java.name, start())
    }

    @Test
    fun withoutSessionOnAnNfcDeviceTheV2LoginFollows() {
        rule.enableNfc()
        assertEquals(V2LoginActivity::class.java.name, start())
    }

    @Test
    fun aStoredSessionGoesToMain() {
        runBlocking { rule.preferences.setToken("stored-token") }
        assertEquals(MainActivity::class.java.name, start())
    }
}
