/*
 * Tests how the push token is handled. A token given to the messaging service must be stored in
 * preferences and sent to the backend under DEVICE_ID on the next v1 login. Workers built by the
 * app's WorkManager factory must run. The token worker retries when nothing is stored and no token
 * can be fetched, and keeps a stored token. The removal worker succeeds with no input.
 */
package com.dalvaren.qmessage

import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.dalvaren.qmessage.services.MyFirebaseMessagingService
import com.dalvaren.qmessage.workers.FetchFirebaseTokenWorker
import com.dalvaren.qmessage.workers.ScheduleMessageRemovalWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class PushTokenTest : AppTest() {
    private fun storedToken() = runBlocking { rule.preferences.getPreferences().firebaseToken }

    @Test
    fun aNewTokenIsStoredAndTheNextV1LoginSendsIt() {
        // nanoTime makes the token unique per run, so a value left from an earlier run cannot
        // pass.
        val token = "push-token-${System.nanoTime()}"
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken(token)
        waitFor("the token to be stored") { storedToken() == token }
        rule.v1Main()
        // The stub records the token sent at login for that device.
        assertEquals(token, Backend.stub.pushToken(DEVICE_ID))
    }

    @Test
    fun theWorkersComeFromHiltWorkerFactoryAndTheTokenWorkerKeepsAStoredTokenOrRetries() {
        // Building workers through the app's own factory gives them the same dependencies they get
        // in the app.
        val factory = rule.app.workManagerConfiguration.workerFactory
        fun tokenWorker() = TestListenableWorkerBuilder<FetchFirebaseTokenWorker>(rule.app).setWorkerFactory(factory).build()

        // No token stored and no Firebase to ask: retry later, nothing stored.
        assertEquals(ListenableWorker.Result.retry(), runBlocking { tokenWorker().doWork() })
        assertNull(storedToken())

        runBlocking { rule.preferences.setFirebaseToken("kept-token") }
        assertEquals(ListenableWorker.Result.success(), runBlocking { tokenWorker().doWork() })
        assertEquals("kept-token", storedToken())

        val removal = TestListenableWorkerBuilder<ScheduleMessageRemovalWorker>(rule.app).setWorkerFactory(factory).build()
        // Run with no input data, the removal worker still reports success.
        assertEquals(ListenableWorker.Result.success(), runBlocking { removal.doWork() })
    }
}
