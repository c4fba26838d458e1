/*
 * Drives the app under Robolectric as a device would. It sets the device id, hands the messaging
 * service a token and builds the launcher activity. It then follows whichever activity that one
 * starts after the splash and delivers a data message. Progress is printed rather than asserted,
 * except that each wait throws on timeout. The push part polls the preferences DataStore until
 * question 1 is stored.
 */
package com.dalvaren.qmessage

import android.app.Activity
import android.os.Bundle
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalvaren.qmessage.services.MyFirebaseMessagingService
import com.dalvaren.qmessage.storage.datastore.preferencesDataStore
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The README's start (`mvn test -Dtest=StartApp`), not a test: runs the app in its host from its
 * launcher against the stub backend (or the one -Dqmessage.baseUrl names) and prints the screens it
 * reaches. It also plays Firebase's part: a new push token, then a data message.
 */
@RunWith(AndroidJUnit4::class)
class StartApp {

    @Test
    fun start() {
        // Only when no base URL was given does reading Backend.stub start the stub backend, which
        // also sets qmessage.baseUrl. When a URL is given, the stub is never touched and the app
        // talks to that server.
        if (System.getProperty("qmessage.baseUrl") == null) println("Stub backend: ${Backend.stub.baseUrl}, broker: ${Backend.stub.mqttUrl}")
        val app = ApplicationProvider.getApplicationContext<App>()
        // The id is written before any screen exists, so every later read of ANDROID_ID sees
        // DEVICE_ID.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        val messaging = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        messaging.onNewToken("example-push-token")

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        println("Started ${screen.javaClass.simpleName} from the launcher")
        // Moves the main looper two seconds ahead so the splash's delay elapses. waitFor then
        // keeps idling in real time until an activity has been started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        waitFor("the screen after the splash") { shadowOf(screen).peekNextStartedActivity() != null }
        val next = shadowOf(screen).nextStartedActivity
        screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        ShadowLooper.idleMainLooper()
        println("Reached ${screen.javaClass.simpleName}")

        val question = """{"id":1,"method":"showQuestion","params":{"title":"Kasse 3","description":"Bitte zur Kasse 3",""" +
            """"icon":{"path":"cash_register_83230.png"},"actions":[{"label":"OK","value":"ok"}]}}"""
        // The JSON goes in the message's "data" entry. The wait below looks for the stored
        // notification id 1, which is the "id" of this showQuestion.
        messaging.onMessageReceived(RemoteMessage(Bundle().apply { putString("data", question) }))
        waitFor("the pushed question to be stored") { runBlocking { app.preferencesDataStore.data.first().notification?.id } == 1L }
        println("Push delivered: question 1 stored for the home screen")
    }
}
