package com.dalvaren.qmessage

import android.content.Intent
import android.content.pm.PackageManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalvaren.qmessage.ui.activities.LoginActivity
import com.dalvaren.qmessage.ui.activities.MainActivity
import com.dalvaren.qmessage.ui.activities.SplashActivity
import com.dalvaren.qmessage.ui.activities.V2LoginActivity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule
    val rule = AppRule()

    /** Launches the launcher activity, lets the splash's two seconds pass and names the next screen. */
    private fun start(): String? {
        val launch = rule.app.packageManager.getLaunchIntentForPackage(rule.app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor("the next screen") { shadowOf(splash).peekNextStartedActivity() != null }
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun withoutSessionOrNfcTheV1LoginFollows() {
        assertEquals(LoginActivity::class.java.name, start())
    }

    @Test
    fun withoutSessionOnAnNfcDeviceTheV2LoginFollows() {
        shadowOf(rule.app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        assertEquals(V2LoginActivity::class.java.name, start())
    }

    @Test
    fun aStoredSessionGoesToMain() {
        runBlocking { rule.preferences.setToken("stored-token") }
        assertEquals(MainActivity::class.java.name, start())
    }
}
