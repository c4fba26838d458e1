package com.dalvaren.qmessage

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dalvaren.qmessage.ui.activities.LoginActivity
import com.dalvaren.qmessage.ui.activities.MainActivity
import com.dalvaren.qmessage.ui.fragments.HomeFragment
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A V1 session reached as the app reaches it: LoginActivity with the stub's first company and shop
 * and Anna Weber's PIN, then the MainActivity it starts. The activities are closed after the test,
 * because Headset and HomeFragment keep process-wide state.
 */
class V1HomeRule : ExternalResource() {
    private val opened = mutableListOf<ActivityController<*>>()
    lateinit var main: ActivityController<MainActivity>
    val activity: MainActivity get() = main.get()
    val home get() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as HomeFragment

    fun start() {
        // Robolectric's default network is not validated, so the app would count as offline.
        val connectivity = ApplicationProvider.getApplicationContext<App>().getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().also { opened += it }
        val b = login.get().binding
        waitFor("the companies") { (b.companySpinner.adapter?.count ?: 0) > 1 }
        b.companySpinner.setSelection(1)
        waitFor("the shops") { b.shopSpinner.adapter.count > 1 }
        b.shopSpinner.setSelection(1)
        ShadowLooper.idleMainLooper()
        b.pinEditText.setText("1234")
        b.loginButton.performClick()
        waitFor("the main screen") { shadowOf(login.get()).peekNextStartedActivity() != null }
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login.get()).nextStartedActivity).setup()
        opened += main
        ShadowLooper.idleMainLooper()
    }

    override fun after() {
        opened.asReversed().forEach { it.close() }
    }
}

/** A finger on [view] at its own coordinates. */
fun touch(view: View, action: Int, x: Float = view.width / 2f) {
    val now = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.height / 2f, 0))
    ShadowLooper.idleMainLooper()
}
