package com.dalvaren.qmessage

import android.app.Activity
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.dalvaren.qmessage.model.Preferences
import com.dalvaren.qmessage.model.user.UserProfile
import com.dalvaren.qmessage.storage.datastore.preferencesDataStore
import com.dalvaren.qmessage.storage.datastore.userProfileDataStore
import com.dalvaren.qmessage.storage.manager.impl.PreferenceManagerImpl
import com.dalvaren.qmessage.storage.manager.impl.UserProfileManagerImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stub.backend.StubBackend

const val DEVICE_ID = "test-device-1"

/** The stub backend and broker, started once per test JVM; the app's base URL setting points at it. */
object Backend {
    val stub: StubBackend by lazy {
        StubBackend.start().also { System.setProperty("qmessage.baseUrl", it.baseUrl) }
    }
}

/**
 * Starts the backend, gives the device an id, and empties what an earlier test stored: the
 * DataStore instances live as long as the test JVM, unlike the app's files.
 */
class AppRule : ExternalResource() {
    val app: App get() = ApplicationProvider.getApplicationContext()
    val preferences get() = PreferenceManagerImpl(app.preferencesDataStore, Dispatchers.IO)
    val profiles get() = UserProfileManagerImpl(app.userProfileDataStore, Dispatchers.IO)

    override fun before() {
        Backend.stub
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        runBlocking {
            app.preferencesDataStore.updateData { Preferences() }
            app.userProfileDataStore.updateData { UserProfile() }
        }
    }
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

/** The activity the app shows now, after the one given has started the next. */
fun Activity.nextStartedActivity(): String? = shadowOf(this).nextStartedActivity?.component?.className
