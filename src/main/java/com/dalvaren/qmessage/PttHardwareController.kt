/*
 * Turns button events from Bluetooth accessories into press and release callbacks on a
 * PttListener. start() checks permission and adapter state, registers two broadcast receivers,
 * then reaches devices that are already connected. LE devices go through GATT, where the known
 * button characteristics are subscribed one after another. Classic headsets go through an RFCOMM
 * socket that is read on an IO coroutine, and ACL connect broadcasts send newly linked devices
 * down the same two paths. Both paths feed parseData, which shares one atomic pressed flag, and
 * stop() unregisters the receivers, cancels the socket coroutines, closes their sockets and
 * closes every GATT.
 */
package com.dalvaren.qmessage

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothAssignedNumbers
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.bluetooth.BluetoothStatusCodes
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Parcelable

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.dalvaren.qmessage.utils.FileLogger
import com.dalvaren.qmessage.utils.PermissionUtils
import com.dalvaren.qmessage.utils.asString
import com.dalvaren.qmessage.utils.isIndicatable
import com.dalvaren.qmessage.utils.isNotifiable

import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The context serves system services, receiver registration and logging, and the lifecycle owner's
 * scope launches every coroutine.
 */
class PttHardwareController(private val context : Context, private val lifecycleOwner: LifecycleOwner) {
    /**
     * BLE input reaches the listener on the main thread. SPP input is parsed on the IO dispatcher,
     * so listener calls from classic devices arrive off the main thread.
     */
    var pttListener: PttListener? = null
    private val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    /**
     * Set in start(). It stays null if permission is missing.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Holds every GATT opened by processBleDevice so stop() can close it. The copy-on-write list
     * lets the callback thread remove entries while stop() iterates.
     */
    private val gattList = CopyOnWriteArrayList<BluetoothGatt>()

    /**
     * The characteristics of each GATT still to subscribe. Only one GATT operation may be pending,
     * so each descriptor write waits for the one before it.
     */
    private val subscriptionQueues = ConcurrentHashMap<BluetoothGatt, ArrayDeque<BluetoothGattCharacteristic>>()

    // Parent Job for classic Bluetooth operations
    private var classicParentJob: CompletableJob = Job()
    /**
     * SPP sockets opened since start(). stop() closes them, because a blocking read does not see
     * cancellation.
     */
    private val classicSockets = CopyOnWriteArrayList<BluetoothSocket>()
    /**
     * Shared by BLE and SPP input. compareAndSet lets only the first press after a release, and
     * the first release after a press, reach the listener, so repeated press bytes from one or
     * several devices give one callback.
     */
    private val isCurrentlyPressed = AtomicBoolean(false)

    /**
     * One callback object serves all GATT connections, so each method works from its gatt argument
     * rather than from stored state.
     */
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            val deviceName = gatt.device.name
            val macAddress = gatt.device.address
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    FileLogger.log(context, TAG, "BLE $deviceName [$macAddress]: Connected. Discovering services...")
                    // Characteristics are only known after discovery, and onServicesDiscovered
                    // subscribes once it is done.
                    gatt.discoverServices()
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    FileLogger.log(context, TAG, "BLE $deviceName [$macAddress]: Disconnected")
                    // Removing the gatt keeps stop() from closing it a second time.
                    gatt.close()
                    gattList.remove(gatt)
                    subscriptionQueues.remove(gatt)
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // On a failed discovery nothing is subscribed, so no input from this device reaches
            // parseData.
            if (status != BluetoothGatt.GATT_SUCCESS) return
            val queue = ArrayDeque<BluetoothGattCharacteristic>()
            for (service in gatt.services) {
                for (characteristic in service.characteristics) {
                    val isNotifiable = characteristic.isNotifiable()
                    val isIndicatable = characteristic.isIndicatable()
                    // Only the button characteristics are subscribed, so a battery level or other
                    // pushed value whose first byte matches a press or release code never counts
                    // as a button event.
                    if ((isNotifiable || isIndicatable) && characteristic.uuid in PTT_CHARACTERISTICS) {
                        FileLogger.log(context, TAG, "Service: ${service.uuid}, characteristic: ${characteristic.uuid} | notifiable: $isNotifiable | indicatable: $isIndicatable")
                        queue.add(characteristic)
                    }
                }
            }
            subscriptionQueues[gatt] = queue
            subscribeNext(gatt)
        }

        // The device has answered the last descriptor write, so the next one can go.
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            subscribeNext(gatt)
        }

        // A characteristic whose write could not start is skipped, as no answer will come for it.
        private fun subscribeNext(gatt: BluetoothGatt) {
            val queue = subscriptionQueues[gatt] ?: return
            while (true) {
                val characteristic = queue.removeFirstOrNull() ?: break
                if (subscribeToCharacteristic(gatt, characteristic)) return
            }
            subscriptionQueues.remove(gatt)
        }

        // setCharacteristicNotification only enables local delivery. The remote descriptor must
        // also be written, or the device is never asked to send. Returns whether a write started.
        private fun subscribeToCharacteristic(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic): Boolean {
            gatt.setCharacteristicNotification(characteristic, true)
            val descriptor = characteristic.getDescriptor(CCCD_UUID)
            // A characteristic that only indicates is asked for indications.
            val enableValue = if (characteristic.isNotifiable()) BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                else BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            return descriptor?.let {
                // API 33 takes the value as an argument. Older levels need it stored on the
                // descriptor before the write.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    gatt.writeDescriptor(it, enableValue) == BluetoothStatusCodes.SUCCESS
                } else {
                    @Suppress("DEPRECATION")
                    it.value = enableValue
                    @Suppress("DEPRECATION")
                    gatt.writeDescriptor(it)
                }
            } == true
        }

        // Parsing is posted to the main thread. Bytes from several devices are therefore handled
        // one at a time in arrival order.
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                parseData(value, true)
            }
        }

        // Below API 33 the platform calls only this form, with the value stored on the
        // characteristic.
        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            @Suppress("DEPRECATION")
            onCharacteristicChanged(gatt, characteristic, characteristic.value)
        }
    }

    /**
     * Only logs vendor-specific headset events and their extras. Nothing here reaches parseData.
     */
    private val vendorSpecificEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            FileLogger.log(context, TAG, "VENDOR SPECIFIC EVENT RECEIVED! Intent: $intent, with extras: ${intent?.extras.asString()}")
        }
    }

    private val btDeviceConnectionBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // API 33 added the typed getParcelableExtra. Older levels use the untyped call with an
            // as? cast, which yields null for any other type.
            val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE) as? BluetoothDevice
            }
            // A new ACL link sends the device into the BLE or classic path by its type. A
            // disconnect is only logged, because GATT clean-up happens in gattCallback and the SPP
            // loop ends on an IOException.
            if (action == BluetoothDevice.ACTION_ACL_CONNECTED) {
                FileLogger.log(context, TAG, "ACL connection with: ${device?.name}")
                if (device != null) {
                    handleDeviceReconnection(device)
                }
            } else if (action == BluetoothDevice.ACTION_ACL_DISCONNECTED) {
                FileLogger.log(context, TAG, "ACL disconnection with: ${device?.name}")
            }
        }
    }

    /**
     * Each guard returns before anything is registered. A failed start leaves no receivers, and
     * stop() tolerates that because unregister failures are caught.
     */
    fun start() {
        FileLogger.log(context, TAG, "Start PTT Hardware Controller...")
        if (!PermissionUtils.isBluetoothConnectPermissionGranted(context)) {
            FileLogger.log(context, TAG, "Denied, bluetooth connect permission isn't granted")
            return
        }
        bluetoothAdapter = bluetoothManager.adapter
        if (bluetoothAdapter == null) {
            FileLogger.log(context, TAG, "Error, bluetooth adapter isn't found")
            return
        }
        if (bluetoothAdapter?.isEnabled != true) {
            FileLogger.log(context, TAG, "Warning, bluetooth isn't enabled")
            return
        }
        // stop() cancels the classic job for good, so a start after it needs a new one.
        if (classicParentJob.isCancelled) classicParentJob = Job()
        registerVendorSpecificEventReceiver()
        registerBtDeviceConnectionReceiver()
        findConnectedDevices()
    }

    private fun findConnectedDevices() {
        // Devices that already have a GATT link are connected right away.
        val bleDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)
        bleDevices.forEach { processBleDevice(it) }

        // The headset proxy arrives asynchronously in onServiceConnected. It is used once to list
        // connected headsets and is then closed.
        bluetoothAdapter?.getProfileProxy(context, object : BluetoothProfile.ServiceListener {
            override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                if (profile == BluetoothProfile.HEADSET) {
                    // LE and dual-mode entries are filtered out, so only pure classic devices get
                    // an SPP socket.
                    val headsetDevices = (proxy as BluetoothHeadset).connectedDevices.filter {
                        it.type == BluetoothDevice.DEVICE_TYPE_CLASSIC
                    }
                    headsetDevices.forEach { processClassicDevice(it) }
                    bluetoothAdapter?.closeProfileProxy(BluetoothProfile.HEADSET, proxy)
                }
            }
            override fun onServiceDisconnected(profile: Int) {}
        }, BluetoothProfile.HEADSET)
    }

    private fun processClassicDevice(device: BluetoothDevice) {
        FileLogger.log(context, TAG, "Processing Classic device: ${device.name}, MAC address: ${device.address}")
        // Classic socket coroutines run under classicParentJob rather than the lifecycle's job,
        // because a Job in the launch context replaces the scope's job as parent. They end through
        // stop(), not through the lifecycle.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO + classicParentJob) {
            try {
                val socket = device.createInsecureRfcommSocketToServiceRecord(DEFAULT_SPP_UUID) ?: return@launch
                classicSockets.add(socket)
                socket.use { currentSocket ->
                    FileLogger.log(context, TAG, "Connecting to SPP...")
                    // BluetoothSocket.connect() blocks and takes no timeout. It runs on its own
                    // thread, and join waits at most SPP_CONNECT_TIMEOUT_MS. A failed connect is
                    // caught there and leaves the socket unconnected.
                    val connectThread = Thread { try { currentSocket.connect() } catch (_: IOException) {} }
                    connectThread.start()
                    connectThread.join(SPP_CONNECT_TIMEOUT_MS)
                    if (connectThread.isAlive) {
                        FileLogger.log(context, TAG, "SPP connect timed out, closing socket")
                        // Closing the socket makes the blocked connect() throw on its thread,
                        // which ends that thread.
                        try { currentSocket.close() } catch (_: IOException) {}
                    } else if (!currentSocket.isConnected) {
                        FileLogger.log(context, TAG, "SPP connect failed")
                    } else {
                        FileLogger.log(context, TAG, "SPP Connected!")
                        val inputStream = currentSocket.inputStream
                        val buffer = ByteArray(1024)
                        // isActive is only checked between reads. Cancelling the job takes effect
                        // once the current blocking read returns or throws, which stop() forces by
                        // closing the socket.
                        while (isActive) {
                            val bytes = try {
                                inputStream.read(buffer)
                            } catch (e: IOException) {
                                FileLogger.log(context, TAG, "SPP Disconnected: ${e.message}")
                                break
                            }
                            if (bytes > 0) {
                                // Only the bytes just read are copied, so leftovers from an
                                // earlier, longer read never reach parseData. For example, a
                                // 1-byte read gives a 1-element array.
                                val data = buffer.copyOf(bytes)
                                parseData(data, false)
                            }
                        }
                    }
                }
            } catch (e: Exception) { FileLogger.log(context, TAG, "SPP Error: ${e.message}") }
        }
    }

    /**
     * Only the first byte is inspected, and three values count as press and three as release. For
     * example, [0x50, 0x00] is a press. A second press before any release fails compareAndSet and
     * gives no callback.
     */
    private fun parseData(data: ByteArray, isBLE: Boolean) {
        // Empty packets are dropped without logging.
        if (data.isEmpty()) return
        val command = data[0]
        val isPress = command == 0x01.toByte() || command == 0x50.toByte() || command == 0x81.toByte()
        val isRelease = command == 0x00.toByte() || command == 0x52.toByte() || command == 0x80.toByte()
        when {
            isPress -> {
                if (isCurrentlyPressed.compareAndSet(false, true)) {
                    pttListener?.onPttPressed()
                    FileLogger.log(context, TAG, "PTT ACTION: PRESSED (${if (isBLE) "BLE" else "SPP"})")
                }
            }
            isRelease -> {
                // A release with no earlier press finds the flag false and is dropped.
                if (isCurrentlyPressed.compareAndSet(true, false)) {
                    pttListener?.onPttReleased()
                    FileLogger.log(context, TAG, "PTT ACTION: RELEASED")
                }
            }
            else -> FileLogger.log(context, TAG, "Unknown Data: ${data.contentToString()}")
        }
    }

    /**
     * autoConnect false makes one direct connection attempt. TRANSPORT_LE keeps dual-mode devices
     * on LE, and the gatt is tracked at once so stop() can close it even before it connects.
     */
    private fun processBleDevice(device: BluetoothDevice) {
        FileLogger.log(context, TAG, "Processing BLE device: ${device.name}, MAC address: ${device.address}")
        val gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        gattList.add(gatt)
    }

    fun stop() {
        FileLogger.log(context, TAG, "Stopping PTT Hardware Controller...")
        unregisterBtDeviceConnectionReceiver()
        unregisterVendorSpecificEventReceiver()
        // Cancels every SPP coroutine launched under this job, and ends their blocking reads.
        classicParentJob.cancel()
        classicSockets.forEach { try { it.close() } catch (_: IOException) {} }
        classicSockets.clear()
        // After close() no further callbacks arrive for a gatt, so gattCallback never removes
        // these. The clear() below drops them instead.
        gattList.forEach { gatt ->
            gatt.disconnect()
            gatt.close()
        }
        gattList.clear()
        subscriptionQueues.clear()
    }

    /**
     * Each category names one company ID, and only headset events carrying a listed ID match this
     * filter.
     */
    private fun registerVendorSpecificEventReceiver() {
        val filter = IntentFilter(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT).apply {
            addCategory("${BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY}.${BluetoothAssignedNumbers.PLANTRONICS}")
            addCategory("${BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY}.${BluetoothAssignedNumbers.MOTOROLA}")
            // Shokz: CompanyID 3244
            addCategory("${BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY}.$SHOKZ")
            // SteelSeries: CompanyID 273
            addCategory("${BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY}.$STEELSERIES")
            // Lenovo: CompanyID 709
            addCategory("${BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY}.$LENOVO")
            // Jabra: CompanyID 103
            addCategory("${BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY}.$JABRA")
        }
        // ContextCompat applies the RECEIVER_EXPORTED flag on API levels that accept it.
        ContextCompat.registerReceiver(
            context,
            vendorSpecificEventReceiver,
            filter,
            ContextCompat.RECEIVER_EXPORTED
        )
        FileLogger.log(context, TAG, "Successfully registered VendorSpecificEventReceiver")
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * for example when start() returned early. The exception is caught so stop() carries on.
     */
    private fun unregisterVendorSpecificEventReceiver() {
        try {
            context.unregisterReceiver(vendorSpecificEventReceiver)
            FileLogger.log(context, TAG, "Unregistered VendorSpecificEventReceiver successfully")
        } catch (e: IllegalArgumentException) {
            FileLogger.log(context, TAG, "Failed to unregister VendorSpecificEventReceiver: ${e.message}")
        }
    }

    private fun registerBtDeviceConnectionReceiver() {
        val filter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        }
        ContextCompat.registerReceiver(
            context,
            btDeviceConnectionBroadcastReceiver,
            filter,
            ContextCompat.RECEIVER_EXPORTED
        )
        FileLogger.log(context, TAG, "Successfully registered BtDeviceConnectionReceiver")
    }

    /**
     * Same pattern as the vendor receiver: a missing registration is logged, not thrown.
     */
    private fun unregisterBtDeviceConnectionReceiver() {
        try {
            context.unregisterReceiver(btDeviceConnectionBroadcastReceiver)
            FileLogger.log(context, TAG, "Unregistered BtDeviceConnectionReceiver successfully")
        } catch (e: IllegalArgumentException) {
            FileLogger.log(context, TAG, "Failed to unregister BtDeviceConnectionReceiver: ${e.message}")
        }
    }

    /**
     * DEVICE_TYPE_DUAL goes to the GATT path, where TRANSPORT_LE keeps it on LE. Unknown types are
     * only logged.
     */
    private fun handleDeviceReconnection(device: BluetoothDevice) {
        when (device.type) {
            BluetoothDevice.DEVICE_TYPE_CLASSIC -> processClassicDevice(device)
            BluetoothDevice.DEVICE_TYPE_LE, BluetoothDevice.DEVICE_TYPE_DUAL -> processBleDevice(device)
            else -> FileLogger.log(context, TAG, "Unknown device type: ${device.type}")
        }
    }

    /**
     * Calls always alternate, starting with a press, because isCurrentlyPressed starts false and
     * only flips through compareAndSet.
     */
    interface PttListener {
        fun onPttPressed()
        fun onPttReleased()
    }

    companion object {
        const val TAG = "PttHardwareController"
        /**
         * Serial Port Profile service UUID that the RFCOMM socket looks up on the remote device.
         */
        private val DEFAULT_SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        /**
         * Client Characteristic Configuration descriptor, which subscribeToCharacteristic writes
         * to turn on notifications or indications.
         */
        private val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")
        /**
         * Upper bound, in milliseconds, that processClassicDevice waits on its connect thread.
         */
        private const val SPP_CONNECT_TIMEOUT_MS = 10_000L
        private const val SHOKZ = 3244
        private const val STEELSERIES = 273
        private const val LENOVO = 709
        private const val JABRA = 103
    }

    private val PTT_CHARACTERISTICS = listOf(
        UUID.fromString("0000FEE3-0000-1000-8000-00805F9B34FB"),
        UUID.fromString("127FBEEF-CB21-11E5-93D0-0002A5D5C51B"),
        UUID.fromString("00002A4D-0000-1000-8000-00805F9B34FB")
    )
}
