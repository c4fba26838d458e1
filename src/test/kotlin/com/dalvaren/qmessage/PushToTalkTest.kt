/*
 * Tests push-to-talk through MainActivity's shared jitsiMeetState. Each input must flip the muted
 * flag: the conference button, a Bluetooth GATT button, the headset hook key, and the
 * ongoing-conference notification's actions. HeadsetHandler's timing rules are also tested on
 * their own. Each conference test starts through startInConference, which requires the room to be
 * joined and muted first. The flag changes arrive asynchronously, so every step polls muted with
 * waitFor.
 */
package com.dalvaren.qmessage

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import com.dalvaren.qmessage.headset.Headset
import com.dalvaren.qmessage.headset.HeadsetHandler
import com.dalvaren.qmessage.headset.HeadsetType
import com.dalvaren.qmessage.headset.time.TimeImpl
import com.dalvaren.qmessage.services.MediaButtonService
import com.dalvaren.qmessage.services.jitsi.JitsiMeetOngoingConferenceService
import com.dalvaren.qmessage.ui.activities.MainActivity
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowLooper

class PushToTalkTest : AppTest() {
    private lateinit var main: MainActivity
    /**
     * This is a getter, so each waitFor reads the current state rather than a captured value.
     */
    private val muted get() = main.sharedViewModel.jitsiMeetState.value.muted

    /** Starts Home and waits until MainActivity has joined the config's room through the stand-in. */
    private fun startInConference() {
        main = rule.v1Main().get()
        waitFor("the conference to be joined") { main.sharedViewModel.jitsiMeetState.value.started }
        // Being muted on join is the baseline that every input flips from.
        assertTrue(muted)
    }

    /**
     * nextStartedService removes each intent it returns, so one call drains the queue, and a later
     * call sees only services started after it.
     */
    private fun startedServices(): List<Intent> =
        generateSequence { shadowOf(rule.app).nextStartedService }.toList()

    @Test
    fun holdingTheConferenceButtonUnmutesAndReleasingMutes() {
        startInConference()
        val button = main.home.binding.conferenceBtn
        // Down and up go to the same view: holding unmutes and lifting mutes.
        touch(button, MotionEvent.ACTION_DOWN)
        waitFor("unmuted") { !muted }
        touch(button, MotionEvent.ACTION_UP)
        waitFor("muted") { muted }
    }

    @Test
    fun hardwareButtonsUnmuteAndMute() {
        // A Bluetooth push-to-talk button already connected over GATT when the app starts.
        shadowOf(rule.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val manager = rule.app.getSystemService(BluetoothManager::class.java)
        shadowOf(manager.adapter).setEnabled(true)
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        // The device is registered as connected before the app starts, so the app finds it and
        // opens GATT on its own. single() below then requires exactly one connection.
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device)
        startInConference()

        val gatt = shadowOf(device).bluetoothGatts.single()
        val cccd = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")
        // Two button characteristics and the battery level, each notifying through its descriptor.
        val (key, report, battery) = listOf("0000FEE3", "00002A4D", "00002A19").map {
            // Each short id fills the same UUID pattern as cccd. PROPERTY_NOTIFY plus a descriptor
            // lets the app enable notifications on the characteristic.
            BluetoothGattCharacteristic(UUID.fromString("$it-0000-1000-8000-00805F9B34FB"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
                .apply { addDescriptor(BluetoothGattDescriptor(cccd, 0)) }
        }
        // The service gets a random UUID, so the app must find the characteristics by their own
        // UUIDs.
        shadowOf(gatt).addDiscoverableService(
            BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { listOf(key, report, battery).forEach(::addCharacteristic) }
        )
        // The device answers each descriptor write later, as it does: one GATT operation at a time.
        val callback = shadowOf(gatt).gattCallback
        // Holds descriptor writes that the app has sent but the test has not yet confirmed, oldest
        // first.
        val unanswered = ArrayDeque<BluetoothGattDescriptor>()
        // The wrapper forwards connection and discovery straight to the app, but queues descriptor
        // writes instead of confirming them. This lets the test decide when each write completes.
        shadowOf(gatt).setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = callback.onConnectionStateChange(g, status, state)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = callback.onServicesDiscovered(g, status)
            override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) { unanswered += descriptor }
        })
        // Connecting leads the app to discover services and write the first descriptor.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        fun subscribed(c: BluetoothGattCharacteristic) =
            c.getDescriptor(cccd).value?.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == true
        // Only key is written so far: the app waits for each write to be answered before sending
        // the next.
        assertEquals(listOf(true, false), listOf(subscribed(key), subscribed(report)))
        // Answering the first write releases the second one.
        callback.onDescriptorWrite(gatt, unanswered.removeFirst(), BluetoothGatt.GATT_SUCCESS)
        assertTrue(subscribed(report))
        callback.onDescriptorWrite(gatt, unanswered.removeFirst(), BluetoothGatt.GATT_SUCCESS)
        // The battery level is not asked to send: its 80 % would be 0x50, a press.
        assertFalse(subscribed(battery))
        // After the second answer, the app has sent no third write.
        assertTrue(unanswered.isEmpty())
        // The button notifies its press (0x50) and release (0x52) as the device would.
        callback.onCharacteristicChanged(gatt, key, byteArrayOf(0x50))
        // Mute changes go through the app's state asynchronously, hence waitFor.
        waitFor("unmuted by the Bluetooth button") { !muted }
        callback.onCharacteristicChanged(gatt, key, byteArrayOf(0x52))
        waitFor("muted by the Bluetooth button") { muted }
        // Below API 33 the platform hands the value on the characteristic to the older callback.
        @Suppress("DEPRECATION")
        fun legacy(value: Byte) = callback.onCharacteristicChanged(gatt, report.apply { this.value = byteArrayOf(value) })
        // report was subscribed above, so its values count as presses and releases too.
        legacy(0x50)
        waitFor("unmuted by a button on an older Android") { !muted }
        legacy(0x52)
        waitFor("muted by a button on an older Android") { muted }

        // The hook key's down and up reach Headset directly and mean press and release, like the
        // other buttons.
        Headset.onKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK))
        waitFor("unmuted by the hook key") { !muted }
        Headset.onKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK))
        waitFor("muted by the hook key") { muted }

        // Checked from everything the app started during the test, since the queue is drained when
        // read.
        assertTrue(startedServices().any { it.component?.className == MediaButtonService::class.java.name })
    }

    @Test
    fun theOngoingNotificationShowsWhileTheConferenceRunsAndItsActionsReachIt() {
        startInConference()
        // Resending the app's own start intent through buildService reproduces how the app started
        // the service.
        val launch = startedServices().first { it.component?.className == JitsiMeetOngoingConferenceService::class.java.name }
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, which makes the
        // service post its foreground notification.
        val controller = Robolectric.buildService(JitsiMeetOngoingConferenceService::class.java, launch).create().startCommand(0, 1)
        val service = shadowOf(controller.get())
        // Reads the latest foreground notification on each call, since the actions change with the
        // mute state.
        fun actions() = service.lastForegroundNotification.actions.map { it.title.toString() }
        assertEquals(rule.app.getString(R.string.ongoing_notification_title), service.lastForegroundNotification.extras.getString("android.title"))
        val (mute, unmute, hangUp) = listOf(R.string.ongoing_notification_action_mute, R.string.ongoing_notification_action_unmute,
            R.string.ongoing_notification_action_hang_up).map { rule.app.getString(it) }
        // While muted, the actions are unmute and hang up. After unmuting, the first action
        // becomes mute.
        assertEquals(listOf(unmute, hangUp), actions())

        // Delivers the tapped action's saved intent to onStartCommand with start id 2, the way a
        // tap reaches the service.
        fun tap(label: String) = controller.get().onStartCommand(
            shadowOf(service.lastForegroundNotification.actions.single { it.title == label }.actionIntent).savedIntent, 0, 2
        )
        tap(unmute)
        waitFor("unmuted from the notification") { !muted && actions()[0] == mute }
        tap(hangUp)
        waitFor("the conference to end") { !main.sharedViewModel.jitsiMeetState.value.started }
        // Hanging up ends the conference and makes the service stop itself.
        assertTrue(service.isStoppedBySelf)
    }

    @Test
    fun headsetHandlerPressesReleasesTogglesAndClosesAnOpenMicAfterItsTimeout() {
        val calls = mutableListOf<String>()
        // The lambdas only record which callback ran and in what order. 1000 is the timeout in ms
        // that the waits below count against.
        fun handler(type: HeadsetType) =
            HeadsetHandler(type, { calls += "press" }, { calls += "release" }, { calls += "toggle" }, 1000, TimeImpl(rule.app))
        // Advances the main looper's clock so delayed tasks run without real waiting.
        fun wait(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

        val ptt = handler(HeadsetType.PUSH_TO_TALK)
        // An up with no down before it records nothing.
        ptt.process(false)
        ptt.process(true)
        ptt.process(true) // a held key repeats its down
        ptt.process(false)
        wait(2000)
        // The repeated down adds no second press, and waiting after the release adds nothing.
        assertEquals(listOf("press", "release"), calls)

        calls.clear()
        ptt.process(true)
        wait(999)
        // At 999 ms the timeout has not yet fired.
        assertEquals(listOf("press"), calls)
        wait(1)
        ptt.process(false) // the up after the timeout
        // Only one release appears in total, whether it came from the timeout at 1000 ms or from
        // the late up.
        assertEquals(listOf("press", "release"), calls)

        calls.clear()
        val toggle = handler(HeadsetType.TOGGLE)
        toggle.process(true)
        toggle.process(false)
        toggle.process(true)
        // Each down toggles once, and ups add nothing.
        toggle.process(false)
        wait(2000) // closed by the second toggle: no timeout
        assertEquals(listOf("toggle", "toggle"), calls)
        toggle.process(true)
        wait(1000)
        // The third toggle opens again. With nothing further, the 1000 ms timeout closes it with a
        // release, not a toggle.
        assertEquals(listOf("toggle", "toggle", "toggle", "release"), calls)
    }
}
