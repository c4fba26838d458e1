/*
 * Follows a pushed message from the messaging service to the user. The message's JSON is stored
 * and shown on Home when Home is in front, otherwise as a system notification. The chosen action
 * is posted back to the backend. Each message schedules a unique WorkManager removal named after
 * the worker class and message id. The removal only clears the message if the same id and method
 * are still stored. setUp grants notifications and installs a synchronous test WorkManager before
 * each test, which removal and runRemoval depend on.
 */
package com.dalvaren.qmessage

import android.Manifest
import android.app.NotificationManager
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.dalvaren.qmessage.model.Preferences
import com.dalvaren.qmessage.model.user.Event
import com.dalvaren.qmessage.services.MyFirebaseMessagingService
import com.dalvaren.qmessage.ui.activities.SplashActivity
import com.dalvaren.qmessage.workers.ScheduleMessageRemovalWorker
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class QuestionPushTest : AppTest() {
    private val notifications get() = shadowOf(rule.app.getSystemService(NotificationManager::class.java))

    private fun stored(): Preferences = runBlocking { rule.preferences.getPreferences() }

    /**
     * The title is inserted as is, so HTML such as <b> reaches the app. Each action pair becomes a
     * label/value object.
     */
    private fun question(id: Long, title: String, method: String, vararg actions: Pair<String, String>) =
        """{"id":$id,"method":"$method","params":{"title":"$title","description":"Bitte zur Kasse",""" +
            """"icon":{"path":"icons/cash_register_83230.png"},"actions":[""" +
            actions.joinToString(",") { """{"label":"${it.first}","value":"${it.second}"}""" } + "]}}"

    /** Plays FCM's part: hands the service a data message whose "data" is the NotificationData JSON, beside [entries]. */
    private fun push(json: String, vararg entries: Pair<String, String>) = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        .onMessageReceived(RemoteMessage(Bundle().apply { putString("data", json); entries.forEach { putString(it.first, it.second) } }))

    /** The pending removal of message [id], once scheduled (and once it has replaced [replacing]). */
    private fun removal(id: Long, replacing: WorkInfo? = null): WorkInfo {
        // For id 611 the name is com.dalvaren.qmessage.workers.ScheduleMessageRemovalWorker611. A
        // later message with the same id schedules under the same name.
        val name = "${ScheduleMessageRemovalWorker::class.java.name}$id"
        fun pending() = WorkManager.getInstance(rule.app).getWorkInfosForUniqueWork(name).get()
            .singleOrNull { it.state == WorkInfo.State.ENQUEUED && it.id != replacing?.id }
        waitFor("the removal of $id to be scheduled") { pending() != null }
        return pending()!!
    }

    /** Lets the removal's delay pass and waits for the worker to finish. */
    private fun runRemoval(work: WorkInfo) {
        // The test driver lifts the initial delay, so the work runs now instead of after its
        // timeout.
        WorkManagerTestInitHelper.getTestDriver(rule.app)!!.setInitialDelayMet(work.id)
        waitFor("the removal to run") {
            WorkManager.getInstance(rule.app).getWorkInfoById(work.id).get()!!.state == WorkInfo.State.SUCCEEDED
        }
    }

    @Before
    fun setUp() {
        shadowOf(rule.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // SynchronousExecutor runs work on the calling thread, and the app's workerFactory
        // supplies the workers' dependencies.
        val config = Configuration.Builder().setWorkerFactory(rule.app.workerFactory).setExecutor(SynchronousExecutor()).build()
        WorkManagerTestInitHelper.initializeTestWorkManager(rule.app, config)
    }

    @Test
    fun aPushedQuestionIsShownOnHomeAndAnActionIsPostedAndClearsIt() {
        val b = rule.v1Main().get().home.binding
        // The HTML title must show on Home as plain text, "Kasse 3".
        push(question(601, "Kasse <b>3</b>", "showQuestion", "Ja" to "yes", "Nein" to "no"))
        waitFor("the question on Home") { b.notificationInfoLayout.isVisible }
        assertEquals("Kasse 3", b.titleText.text.toString())
        assertEquals("Bitte zur Kasse", b.messageText.text.toString())
        // The icon path "icons/cash_register_83230.png" becomes "cash_register_83230" after
        // cutting the folder and extension, which resolves to R.drawable.cash_register_83230.
        assertEquals(R.drawable.cash_register_83230, shadowOf(b.homeIconIcRequest.drawable).createdFromResId)
        // Two actions give two buttons, and the second button carries the second pair's label.
        assertTrue(b.btn1Layout.isVisible && b.btn2Layout.isVisible)
        assertEquals("Nein", b.btn2.text.toString())
        // The record button is hidden while a question is shown and comes back once it is cleared.
        assertFalse(b.recordButton.isVisible)
        // Home is in front, so no system notification.
        assertTrue(notifications.allNotifications.isEmpty())

        b.btn2Layout.performClick()
        // The stub records the message id with the clicked button's value.
        waitFor("the action at the stub") { (601L to "no") in Backend.stub.messageActions(DEVICE_ID) }
        waitFor("the question to be cleared") { b.statusText.isVisible && !b.notificationInfoLayout.isVisible }
        // An answered question is removed from preferences as well as from the screen.
        assertNull(stored().notification)
        assertTrue(b.recordButton.isVisible)

        // Another entry of plain text, with spaces and a comma, doesn't keep the question away.
        push(question(602, "Lager", "showQuestion", "OK" to "ok"), "body" to "Neue Frage, bitte antworten")
        waitFor("the next question on Home") { b.notificationInfoLayout.isVisible && b.titleText.text.toString() == "Lager" }
    }

    @Test
    fun anUnansweredMessageIsRemovedAfterTheStoredConfigsTimeoutOnlyWhileStillShown() {
        val b = rule.v1Main().get().home.binding
        // The config arrives with login, so the test waits for it before changing it.
        waitFor("the config to be stored") { stored().config != null }
        // Other timeouts than the fallbacks (60 s, 10 s) show that the stored config is used.
        runBlocking { rule.preferences.setConfig(stored().config!!.copy(event = Event(45, 7))) }

        push(question(611, "Lager", "showQuestion", "OK" to "ok"))
        val questionRemoval = removal(611)
        // Event(45, 7) gives questions 45 s, which is 45_000 ms, and showNotification messages 7
        // s, which is 7_000 ms.
        assertEquals(45_000, questionRemoval.initialDelayMillis)
        push(question(612, "Pause", "showNotification"))
        val notificationRemoval = removal(612)
        assertEquals(7_000, notificationRemoval.initialDelayMillis)
        waitFor("the notification on Home") { b.noActionInfoLayout.isVisible }

        // The question's timeout passes while a newer message is shown: that one stays.
        runRemoval(questionRemoval)
        // 612 replaced 611 as the stored message, so removing 611 leaves it alone.
        assertEquals(612L, stored().notification?.id)
        // Same id, other method: stays too.
        ScheduleMessageRemovalWorker.beginWork(rule.app, 612, "showQuestion", 1)
        runRemoval(removal(612, replacing = notificationRemoval))
        // The removal matches on both id and method, so 612 shown as showNotification stays.
        assertEquals(612L, stored().notification?.id)

        // Pushing 612 again schedules a fresh removal with the matching method.
        push(question(612, "Pause", "showNotification"))
        runRemoval(removal(612))
        waitFor("the notification to be removed from Home") { b.statusText.isVisible && !b.noActionInfoLayout.isVisible }
        // The removal also clears the stored message, not just the view.
        assertNull(stored().notification)
    }

    @Test
    fun aSystemNotificationIsShownWhenHomeIsNotInFront() {
        val main = rule.v1Main()
        // The conference view covers Home.
        main.get().binding.leftDrawerMenu.navJitsi.performClick()
        waitFor("the conference view") { main.get().binding.jitsiView.isVisible }
        push(question(620, "Lieferung", "showQuestion", "OK" to "ok"))
        // Home covered by the conference view counts as not in front, even while the activity is
        // running.
        waitFor("a notification over the conference") { notifications.getNotification(620) != null }

        // The app goes to the background.
        main.pause().stop()
        push(question(621, "Kasse <b>5</b>", "showQuestion", "OK" to "ok"))
        waitFor("a notification") { notifications.getNotification(621) != null }
        val n = notifications.getNotification(621)
        // This matches the channel id that Utils.showNotification posts on.
        assertEquals("qMessage_channel", n.channelId)
        // The HTML title is shown as plain text in the notification too.
        assertEquals("Kasse 5", n.extras.getCharSequence("android.title").toString())
        // Tapping the notification opens the app through SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        // The message is stored even when it is shown only as a system notification.
        waitFor("the question to be stored") { stored().notification?.id == 621L }
    }
}
