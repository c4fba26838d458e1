package com.dalvaren.qmessage

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalvaren.qmessage.model.Preferences
import com.dalvaren.qmessage.model.user.UserProfile
import com.dalvaren.qmessage.storage.datastore.preferencesDataStore
import com.dalvaren.qmessage.storage.datastore.userProfileDataStore
import com.dalvaren.qmessage.storage.manager.impl.PreferenceManagerImpl
import com.dalvaren.qmessage.storage.manager.impl.UserProfileManagerImpl
import com.dalvaren.qmessage.ui.activities.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import stub.backend.StubBackend

const val DEVICE_ID = "test-device-1"

/** The stub backend and broker, started once per test JVM; the app's base URL setting points at it. */
object Backend {
    val stub: StubBackend by lazy {
        StubBackend.start().also { System.setProperty("qmessage.baseUrl", it.baseUrl) }
    }
}

/**
 * Starts the backend, gives the device an id and a validated Wi-Fi network, and empties what an
 * earlier test stored: the DataStore instances live as long as the test JVM, unlike the app's files.
 * Closes the activities the test [launch]ed, because receivers, Headset and HomeFragment keep
 * process-wide state.
 */
class AppRule : ExternalResource() {
    val app: App get() = ApplicationProvider.getApplicationContext()
    val preferences get() = PreferenceManagerImpl(app.preferencesDataStore, Dispatchers.IO)
    val profiles get() = UserProfileManagerImpl(app.userProfileDataStore, Dispatchers.IO)
    private val opened = mutableListOf<ActivityController<*>>()

    override fun before() {
        Backend.stub
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        // Robolectric's default network is not validated, so the app would count as offline.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        runBlocking {
            app.preferencesDataStore.updateData { Preferences() }
            app.userProfileDataStore.updateData { UserProfile() }
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }

    override fun after() {
        opened.asReversed().forEach { controller ->
            // A destroyed V2 MainActivity leaves the broker on a thread, which can meet the next
            // test's connection under the same client id.
            (controller.get() as? MainActivity)?.presenceManager?.let {
                waitFor("the broker connection") { it.isConnected() }
                it.disconnect()
            }
            controller.close()
        }
    }
}

/** The tests that run the app: [rule] prepares and ends each. */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule
    val rule = AppRule()
}

/** Runs the main looper (without jumping the clock) until [condition] holds. */
fun waitFor(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        ShadowLooper.idleMainLooper()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Runs [block] with the app's base URL set to [url], then restores it. */
fun withBaseUrl(url: String, block: () -> Unit) {
    val baseUrl = System.getProperty("qmessage.baseUrl")
    System.setProperty("qmessage.baseUrl", url)
    try {
        block()
    } finally {
        System.setProperty("qmessage.baseUrl", baseUrl)
    }
}

/** The activity the app shows now, after the one given has started the next. */
fun Activity.nextStartedActivity(): String? = shadowOf(this).nextStartedActivity?.component?.className

/** Waits for the activity this one starts and returns its intent. */
fun Activity.awaitNext(what: String): Intent {
    waitFor(what) { shadowOf(this).peekNextStartedActivity() != null }
    return shadowOf(this).nextStartedActivity
}

val MainActivity.screen get() = supportFragmentManager.findFragmentById(R.id.fragment_container)
