/*
 * Steers call audio between speaker, earpiece, wired headset and Bluetooth while a call lasts.
 * startAudioManagement takes transient voice focus, switches to communication mode and registers
 * an SCO state receiver and a device callback; stopAudioManagement undoes these and is meant to
 * follow it. selectDevice records the wanted route in flags, then routes through
 * setCommunicationDevice on Android 12 and later, or through speakerphone and Bluetooth SCO calls
 * on older releases. The receiver and callback read those flags to restart a dropped SCO link or
 * to switch to a newly attached SCO device.
 */
package com.dalvaren.qmessage.services.jitsi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import io.sentry.android.core.SentryLogcatAdapter

class JitsiAudioRouteManager(private val context: Context) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * On Android 12+ each value maps to one AudioDeviceInfo type; on older releases only SPEAKER
     * and BLUETOOTH get their own handling, while EARPIECE and WIRED_HEADSET both just turn
     * speaker and SCO off.
     */
    enum class AudioDevice { SPEAKER, BLUETOOTH, EARPIECE, WIRED_HEADSET }

    // Rastreamos o que o app quer ativo
    private var isBluetoothDesired = false
    private var isSpeakerDesired = false
    /**
     * Kept so abandonAudioFocus can hand back the same request object; stays null until
     * requestAudioFocus runs.
     */
    private var focusRequest: AudioFocusRequest? = null

    fun startAudioManagement() {
        Log.d(TAG, "Starting audio management")
        requestAudioFocus()

        // Força o SO a tratar isso como chamada (modo de comunicação)
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION

        context.registerReceiver(scoReceiver, IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, null)
    }

    fun stopAudioManagement() {
        Log.d(TAG, "Stopping audio management")
        abandonAudioFocus()
        // SCO is stopped before the mode returns to normal, so the Bluetooth link is not left open
        // after the call.
        stopBluetooth()
        // The device chosen for the call is given back, so the route doesn't outlive it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.clearCommunicationDevice()
        } else {
            @Suppress("DEPRECATION")
            audioManager.isSpeakerphoneOn = false
        }
        audioManager.mode = AudioManager.MODE_NORMAL

        try {
            context.unregisterReceiver(scoReceiver)
            audioManager.unregisterAudioDeviceCallback(audioDeviceCallback)
        } catch (e: Exception) {}
    }

    // --- Seleção de Dispositivo ---

    fun selectDevice(device: AudioDevice) {
        Log.d(TAG, "Selecting device: $device")
        // The flags are set before any routing call so the receiver and callback already see the
        // new choice; picking SPEAKER, for example, clears isBluetoothDesired, so a later SCO
        // disconnect broadcast is no longer answered with a restart.
        isBluetoothDesired = (device == AudioDevice.BLUETOOTH)
        isSpeakerDesired = (device == AudioDevice.SPEAKER)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setDeviceAndroid12Plus(device)
        } else {
            setDeviceLegacy(device)
        }
    }

    /**
     * Uses the first available communication device whose type matches; when none matches, only
     * BLUETOOTH falls back to starting SCO, and the other choices leave the current route as it
     * is.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun setDeviceAndroid12Plus(device: AudioDevice) {
        Log.d(TAG, "Selecting setDeviceAndroid12Plus: $device")
        val devices = audioManager.availableCommunicationDevices

        val type = when (device) {
            AudioDevice.SPEAKER -> AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
            AudioDevice.BLUETOOTH -> AudioDeviceInfo.TYPE_BLUETOOTH_SCO
            AudioDevice.WIRED_HEADSET -> AudioDeviceInfo.TYPE_WIRED_HEADSET
            AudioDevice.EARPIECE -> AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
        }

        val target = devices.find { it.type == type }
        if (target != null) {
            Log.d(TAG, "setCommunicationDevice: $target")
            audioManager.setCommunicationDevice(target)
        } else if (device == AudioDevice.BLUETOOTH) {
            // Se o sistema ainda não "viu" o device BT como comunicação, usamos o SCO como fallback
            Log.d(TAG, "BT not found in communication devices, trying to start SCO...")
            startBluetooth()
        }
    }

    /**
     * Works through the speakerphone and SCO flags only: SPEAKER drops SCO before turning the
     * speaker on, BLUETOOTH turns the speaker off before starting SCO, and the remaining choices
     * switch both off.
     */
    @Suppress("DEPRECATION")
    private fun setDeviceLegacy(device: AudioDevice) {
        when (device) {
            AudioDevice.SPEAKER -> {
                stopBluetooth()
                audioManager.isSpeakerphoneOn = true
            }
            AudioDevice.BLUETOOTH -> {
                audioManager.isSpeakerphoneOn = false
                startBluetooth()
            }
            else -> {
                stopBluetooth()
                audioManager.isSpeakerphoneOn = false
            }
        }
    }

    /**
     * The isBluetoothScoOn guard makes repeated calls a no-op, which is why scoReceiver clears
     * that flag before calling here.
     */
    private fun startBluetooth() {
        if (!audioManager.isBluetoothScoOn) {
            audioManager.startBluetoothSco()
            audioManager.isBluetoothScoOn = true
        }
    }

    private fun stopBluetooth() {
        if (audioManager.isBluetoothScoOn) {
            audioManager.stopBluetoothSco()
            audioManager.isBluetoothScoOn = false
        }
    }

    // --- Monitoramento ---

    private val scoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent gives null and a missing extra gives -1; neither equals the
            // disconnected state, so such broadcasts are only logged.
            val state = intent?.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)
            Log.d(TAG, "SCO State: $state")

            // 0 significa DESCONECTADO (AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
            if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED && isBluetoothDesired) {
                // Each disconnected broadcast while Bluetooth is wanted triggers one more start
                // attempt, so restarting repeats as often as the system drops the link.
                SentryLogcatAdapter.w(TAG, "SCO dropped by system! Reconnecting...")
                // The link is down whatever the flag still says, so it is cleared for the guard.
                audioManager.isBluetoothScoOn = false
                startBluetooth()
            }
        }
    }

    private val audioDeviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
            // Quando um dispositivo Bluetooth SCO aparece, ele passa a ser a rota selecionada
            val hasBt = addedDevices?.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO } == true
            // hasBt is false when addedDevices is null, because the null from ?.any does not equal
            // true; when it is true, Bluetooth is selected even if SPEAKER or EARPIECE was chosen
            // before.
            if (hasBt) {
                selectDevice(AudioDevice.BLUETOOTH)
            }
        }
    }

    // --- Foco de Áudio ---

    private fun requestAudioFocus() {
        Log.d(TAG, "Requesting audio focus")
        // Transient gain with voice-communication usage and speech content; the built request is
        // stored so the same instance can be abandoned later.
        focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .setOnAudioFocusChangeListener { focusChange ->
                // Mudanças de foco são apenas registradas
                Log.d(TAG, "Audio focus change: $focusChange")
            }
            .build()
        audioManager.requestAudioFocus(focusRequest!!)
    }

    private fun abandonAudioFocus() {
        Log.d(TAG, "Abandoning audio focus")
        focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
    }

    companion object {
        const val TAG = "JitsiAudioRouteManager"
    }
}
