/*
 * Runs a settings screen where an employee sets their presence status, sees the app version, audio
 * route and headset state, and can log out. onViewCreated binds two status views, passes the
 * shared user's id to the screen's view model, wires the buttons and then starts observing. Status
 * clicks go to the view model. Each status it emits redraws the dot and label, and is published
 * through the activity's presence manager when the host is a MainActivity. The two cached views
 * live from onViewCreated to onDestroyView.
 */
package com.dalvaren.qmessage.ui.fragments.v2

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dalvaren.qmessage.BuildConfig
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.ui.activities.MainActivity
import com.dalvaren.qmessage.ui.viewmodels.SharedViewModel
import com.dalvaren.qmessage.ui.viewmodels.v2.V2SettingsViewModel
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import kotlin.concurrent.thread
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class V2SettingsFragment : Hilt_V2SettingsFragment() {

    private val viewModel: V2SettingsViewModel by viewModels()
    /**
     * Scoped to the hosting activity rather than this fragment, so the user and logout act on
     * state that outlives this screen.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()

    /**
     * Nullable so onDestroyView can drop them while the fragment instance survives;
     * updateStatusDisplay uses safe calls for the same reason.
     */
    private var currentStatusDot: View? = null
    private var currentStatusText: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_v2_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentStatusDot = view.findViewById(R.id.currentStatusDot)
        currentStatusText = view.findViewById(R.id.currentStatusText)

        // Runs in the view's lifecycle scope, so it is cancelled if the view is destroyed first;
        // when getUser returns null no employee id is passed on.
        viewLifecycleOwner.lifecycleScope.launch {
            sharedViewModel.getUser()?.let { viewModel.setEmployeeId(it.id) }
        }

        setupStatusButtons(view)
        setupAppInfo(view)
        setupAudioInfo(view)
        setupLogout(view)
        // Called last so the status views are already bound when LiveData delivers its latest
        // value once the view starts.
        observeState()
    }

    private fun setupStatusButtons(view: View) {
        view.findViewById<MaterialButton>(R.id.btnStatusOnline).setOnClickListener {
            // These keys match updateStatusDisplay; "in_call" and "offline" can be shown but have
            // no button here.
            viewModel.updateStatus("online")
        }
        view.findViewById<MaterialButton>(R.id.btnStatusBreak).setOnClickListener {
            viewModel.updateStatus("break")
        }
        view.findViewById<MaterialButton>(R.id.btnStatusAbsent).setOnClickListener {
            viewModel.updateStatus("absent")
        }
    }

    private fun setupAppInfo(view: View) {
        // The format string receives the version name first and the version code second.
        view.findViewById<TextView>(R.id.appVersion).text =
            getString(
                R.string.settings_version_format,
                BuildConfig.VERSION_NAME,
                BuildConfig.VERSION_CODE
            )
    }

    /**
     * The route is the communication device JitsiAudioRouteManager picked for the conference; a
     * headset counts as connected when a wired or Bluetooth one is among the outputs.
     */
    private fun setupAudioInfo(view: View) {
        val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // From API 31 the chosen communication device is read; older releases fall back to the
        // deprecated SCO flag. Only an SCO device counts as Bluetooth, so a null device shows the
        // speaker label.
        val bluetoothRoute = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.communicationDevice?.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
        } else {
            @Suppress("DEPRECATION")
            audioManager.isBluetoothScoOn
        }
        view.findViewById<TextView>(R.id.audioRouteValue).text =
            getString(if (bluetoothRoute) R.string.settings_audio_bluetooth else R.string.settings_audio_speaker)
        val headsetTypes = setOf(
            AudioDeviceInfo.TYPE_WIRED_HEADSET,
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
            AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
            AudioDeviceInfo.TYPE_USB_HEADSET
        )
        // This set is wider than the route check, so an A2DP or USB headset can read as connected
        // while the route still shows speaker. Both values are read once per view creation and are
        // not refreshed.
        val headset = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any { it.type in headsetTypes }
        view.findViewById<TextView>(R.id.headsetStatus).text =
            getString(if (headset) R.string.settings_headset_connected else R.string.settings_headset_none)
    }

    private fun setupLogout(view: View) {
        view.findViewById<MaterialButton>(R.id.btnLogout).setOnClickListener {
            sharedViewModel.logout()
        }
    }

    private fun observeState() {
        // A new thread is started for every emitted status, so a publish that waits never blocks
        // the main thread.
        viewModel.currentStatus.observe(viewLifecycleOwner) { status ->
            updateStatusDisplay(status)
            // Others see the status through the presence topic; publishing waits for the broker.
            (activity as? MainActivity)?.presenceManager?.let { thread { it.publishStatus(status) } }
        }

        viewModel.error.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                // A null value means there is no error and shows nothing.
                Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun updateStatusDisplay(status: String) {
        val ctx = requireContext()
        // Any unrecognised key, for example "busy", falls back to the offline colour and label.
        val (colorRes, labelRes) = when (status) {
            "online"  -> R.color.v2_status_online to R.string.status_online
            "break"   -> R.color.v2_status_break to R.string.status_break
            "in_call" -> R.color.v2_status_in_call to R.string.status_in_call
            "absent"  -> R.color.v2_status_absent to R.string.status_absent
            "offline" -> R.color.v2_status_offline to R.string.status_offline
            else      -> R.color.v2_status_offline to R.string.status_offline
        }

        currentStatusDot?.setBackgroundColor(ContextCompat.getColor(ctx, colorRes))
        currentStatusText?.text = getString(labelRes)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy reachable until it is
        // reused.
        currentStatusDot = null
        currentStatusText = null
    }
}
