package com.dalvaren.qmessage

import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.dalvaren.qmessage.services.MyFirebaseMessagingService
import com.dalvaren.qmessage.workers.FetchFirebaseTokenWorker
import com.dalvaren.qmessage.workers.ScheduleMessageRemovalWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class PushTokenTest {
    @get:Rule(order = 0)
    val rule = AppRule()

    @get:Rule(order = 1)
    val v1 = V1HomeRule()

    private fun storedToken() = runBlocking { rule.preferences.getPreferences().firebaseToken }

    @Test
    fun aNewTokenIsStoredAndTheNextV1LoginSendsIt() {
        val token = "push-token-${System.nanoTime()}"
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken(token)
        waitFor("the token to be stored") { storedToken() == token }
        v1.start()
        assertEquals(token, Backend.stub.pushToken(DEVICE_ID))
    }

    @Test
    fun theWorkersComeFromHiltWorkerFactoryAndTheTokenWorkerKeepsAStoredTokenOrRetries() {
        val factory = rule.app.workManagerConfiguration.workerFactory
        fun tokenWorker() = TestListenableWorkerBuilder<FetchFirebaseTokenWorker>(rule.app).setWorkerFactory(factory).build()

        // No token stored and no Firebase to ask: retry later, nothing stored.
        assertEquals(ListenableWorker.Result.retry(), runBlocking { tokenWorker().doWork() })
        assertNull(storedToken())

        runBlocking { rule.preferences.setFirebaseToken("kept-token") }
        assertEquals(ListenableWorker.Result.success(), runBlocking { tokenWorker().doWork() })
        assertEquals("kept-token", storedToken())

        val removal = TestListenableWorkerBuilder<ScheduleMessageRemovalWorker>(rule.app).setWorkerFactory(factory).build()
        assertEquals(ListenableWorker.Result.success(), runBlocking { removal.doWork() })
    }
}
