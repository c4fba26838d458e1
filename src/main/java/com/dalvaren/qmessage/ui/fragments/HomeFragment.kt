/*
 * Drives the home screen: it shows the current notification from the activity-scoped shared view
 * model, records push-to-talk audio through AudioHelper and sends it, and sends the action a user
 * picks for a question. One coroutine collects the message flow and switches the record and
 * conference buttons and the two message layouts. Separate collectors react to audio states,
 * connectivity and send results. While audio records, the message collector is cancelled so a new
 * message cannot hide the record button mid-press, and it is restarted on Ready, Error or Stopped.
 * The conference button sends mute and unmute broadcasts to the Jitsi Meet SDK.
 */
package com.dalvaren.qmessage.ui.fragments

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvaren.qmessage.App
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.databinding.FragmentHomeBinding
import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.response.NotificationData
import com.dalvaren.qmessage.ui.viewmodels.HomeViewModel
import com.dalvaren.qmessage.ui.viewmodels.SharedViewModel
import com.dalvaren.qmessage.utils.AudioHelper
import com.dalvaren.qmessage.utils.AudioRecordState
import com.dalvaren.qmessage.utils.FileLogger
import com.dalvaren.qmessage.utils.Utils
import com.dalvaren.qmessage.utils.isActive
import com.dalvaren.qmessage.utils.showAlertDialog
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jitsi.meet.sdk.BroadcastIntentHelper

/**
 * The explicit form of the Hilt annotation names the base class, so this class extends the
 * generated Hilt_HomeFragment directly.
 */
@AndroidEntryPoint(Fragment::class)
class HomeFragment : Hilt_HomeFragment() {

    /**
     * Companion members are process-wide statics shared by every instance of the fragment.
     */
    companion object {
        const val TAG = "HomeFragment"

        /**
         * Mirrors the visible flag of the latest collected conference state, updated only while
         * the view is STARTED, and reset to false in onDestroyView.
         */
        var isJitsiVisible = false

        @JvmStatic
        fun getStatusText(context: Context, state: UiStatusState): String = when (state) {
            UiStatusState.Disconnected -> context.getString(R.string.disconnected)
            is UiStatusState.Recording -> context.getString(R.string.recording)
            is UiStatusState.Uploading -> context.getString(R.string.sending_audio_message)
            else -> context.getString(R.string.waiting_message_connected)
        }

        /**
         * True between onStart and onStop, and cleared again in onDestroyView.
         */
        var isStarted = false
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException,
     * and it is not cleared when the view is destroyed.
     */
    lateinit var binding: FragmentHomeBinding

    sealed class UiStatusState {
        /**
         * True only for the Disconnected object; every other subtype gives false.
         */
        val disconnected: Boolean
            get() = this is Disconnected

        object Disconnected : UiStatusState()
        object Ready : UiStatusState()
        data class Error(val message: String?) : UiStatusState()
        data class Recording(val seconds: Int) : UiStatusState()
        data class Uploading(val size: Long?) : UiStatusState()
    }

    /**
     * Handle of the message collector, kept so recording can cancel it and the start call can
     * refuse to launch a second one.
     */
    private var showMessageJob: Job? = null

    /**
     * Made at the first limit beep and used for the next ones; released with the view.
     */
    private var toneGenerator: ToneGenerator? = null

    /**
     * activityViewModels returns the instance shared with the host activity, while homeViewModel
     * below is scoped to this fragment alone.
     */
    internal val sharedViewModel: SharedViewModel by activityViewModels()
    internal val homeViewModel: HomeViewModel by viewModels()

    /**
     * Built on first access, which happens in initListeners after the view exists, so
     * requireContext succeeds. It uses the fragment's lifecycleScope, not the view's, so one
     * helper outlives view recreation; the beep handler is passed as a callback.
     */
    internal val audioHelper by lazy {
        AudioHelper(requireContext(), lifecycleScope, ::makeBeepSoundAndShowMaxLimitDurationReachedMessage)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false)
        binding.run {
            this.homeViewModel = this@HomeFragment.homeViewModel
            this.sharedViewModel = this@HomeFragment.sharedViewModel
            // Binding to the view lifecycle lets layout expressions observe the view models only
            // while this view is alive.
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: the listeners touch audioHelper first and the observers then collect its
        // state. The guard in startShowMessageJob keeps a single message collector whether this
        // call or an audio Ready state reaches it first.
        initListeners()
        initObservers()
        startShowMessageJob()
    }

    internal fun startShowMessageJob() {
        // Called again on each Ready, Error and Stopped audio state, so this guard stops duplicate
        // collectors from stacking.
        if (showMessageJob.isActive()) return

        FileLogger.log(App.context, TAG, "startShowMessageJob")

        // The job is bound to the view lifecycle and ends with the view. repeatOnLifecycle
        // suspends collection below STARTED and restarts it on return.
        showMessageJob = viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Observe messages from the shared ViewModel and display them accordingly
                sharedViewModel.message.collect { message ->
                    binding.recordButton.isVisible = message == null
                    binding.conferenceBtn.isVisible = message == null

                    showMessage(message)
                }
            }
        }
    }

    internal fun cancelShowMessageJob() {
        // Does nothing when no collector is running.
        if (!showMessageJob.isActive()) return

        FileLogger.log(App.context, TAG, "cancelShowMessageJob")

        // After cancelling, the last shown message and button visibility stay frozen until
        // startShowMessageJob runs again.
        showMessageJob?.cancel()
    }

    /**
     * Each collector is a sibling child of one repeatOnLifecycle block, so they all pause together
     * below STARTED and restart together.
     */
    private fun initObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    sharedViewModel.jitsiMeetState.collect { jitsiStateEvent ->
                        isJitsiVisible = jitsiStateEvent.visible
                    }
                }

                launch {
                    audioHelper.state.collect { state ->
                        FileLogger.log(
                            requireContext(),
                            TAG,
                            "Audio State: $state",
                        )
                        // The view model receives every state before the screen reacts to it.
                        homeViewModel.updateAudioRecordState(state)
                        when (state) {
                            AudioRecordState.Ready -> {
                                startShowMessageJob()
                            }

                            is AudioRecordState.Recording -> {
                                // This stops message updates for the length of the press; the time
                                // text is split into minutes and seconds, so 75 gives 1 and 15.
                                cancelShowMessageJob()
                                binding.recordButton.setTimeText(formatSeconds(state.time))
                            }

                            is AudioRecordState.Error -> {
                                // A null error message falls back to "Unknown Error".
                                Toast.makeText(
                                    requireContext(),
                                    state.message ?: "Unknown Error",
                                    Toast.LENGTH_SHORT,
                                ).show()
                                audioHelper.cleanUp()
                                startShowMessageJob()
                            }

                            is AudioRecordState.Stopped -> {
                                // The recorded file goes to the view model, and message display
                                // resumes while the upload runs.
                                sendAudioMessage(state.file)
                                startShowMessageJob()
                            }
                        }
                    }
                }

                launch {
                    homeViewModel.internetAvailable.collect { isAvailable ->
                        if (!isAvailable) {
                            if (audioHelper.state.value is AudioRecordState.Recording) {
                                audioHelper.cancelRecording()
                            }
                            // Mutes only when a conference has started and is currently unmuted.
                            if (sharedViewModel.jitsiMeetState.value.started && !sharedViewModel.jitsiMeetState.value.muted) {
                                muteJitsi()
                            }
                        }
                    }
                }

                launch {
                    // Any Result other than Success or Error is ignored.
                    homeViewModel.sendAudioMessageResponse.collect { result ->
                        if (result is Result.Success) {
                            Utils.reportBugSnagBreadcrumb("Audio Send Success")
                            FileLogger.log(App.context, TAG, "Audio Send Success")
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.audio_sent),
                                Toast.LENGTH_SHORT,
                            ).show()
                            // The recording is cleaned up only after a successful send, and
                            // resetting clears the stored result once it has been handled.
                            audioHelper.cleanUp()
                            homeViewModel.resetSendAudioMessageResponse()
                        } else if (result is Result.Error) {
                            Utils.reportBugSnagBreadcrumb("Audio Send Error: ${result.message}")
                            FileLogger.log(App.context, TAG, "Audio Send Error: ${result.message}")
                            // Retry resends audioHelper.outputFile, which is still present because
                            // cleanUp runs only on success or on the negative button.
                            requireContext().showAlertDialog(
                                getString(R.string.message_send_failed),
                                result.message,
                                getString(R.string.retry),
                                onPositiveClick = {
                                    sendAudioMessage(audioHelper.outputFile)
                                },
                                onNegativeClick = {
                                    audioHelper.cleanUp()
                                },
                            )
                            // The result is reset as soon as the dialog is shown, before the user
                            // chooses Retry or the negative button.
                            homeViewModel.resetSendAudioMessageResponse()
                        }
                    }
                }

                launch {
                    homeViewModel.sendActionResponse.collect { result ->
                        if (result is Result.Success) {
                            Utils.reportBugSnagBreadcrumb("Action Send Success")
                            FileLogger.log(App.context, TAG, "Action Send Success")
                            // A successful action clears the shared notification.
                            sharedViewModel.clearNotification()
                            homeViewModel.resetSendActionResponse()
                        } else if (result is Result.Error) {
                            Utils.reportBugSnagBreadcrumb("Action Send Error: ${result.message}")
                            FileLogger.log(
                                App.context,
                                TAG,
                                "Action Send Error: ${result.message}",
                            )
                            // Unlike the audio failure, this dialog offers no retry, so the user
                            // must press the action button again.
                            requireContext().showAlertDialog(
                                getString(R.string.message_send_failed),
                                result.message,
                            )
                            homeViewModel.resetSendActionResponse()
                        }
                    }
                }
            }
        }
    }

    /**
     * With a null file the log reads "null null bytes", and the null is still passed on to the
     * view model.
     */
    internal fun sendAudioMessage(file: File?) {
        FileLogger.log(
            requireContext(),
            TAG,
            "Sending audio message: ${file?.name} ${file?.length()} bytes",
        )

        homeViewModel.sendAudioMessage(file)
    }

    private fun initListeners() {
        binding.run {
            recordButton.run {
                // Bound method references: press starts recording, release stops it (which later
                // yields Stopped and a send), and the cancel gesture discards the recording.
                onStart = audioHelper::startRecording
                onFinish = audioHelper::stopRecording
                onCancel = {
                    audioHelper.cancelRecording()
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.recording_cancelled),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }

            // Push-to-talk: unmute while pressed, mute on release
            conferenceBtn.setOnTouchListener { view, motionEvent ->
                when (motionEvent.action) {
                    // Returning true for DOWN consumes the gesture, so this listener also receives
                    // the matching UP or CANCEL that mutes again.
                    MotionEvent.ACTION_DOWN -> {
                        unmuteJitsi()
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        muteJitsi()
                    }

                    else -> return@setOnTouchListener false
                }
                true
            }

            // Sends the first action of the message shown now, and does nothing when there is no
            // message.
            binding.btn1Layout.setOnClickListener {
                Utils.reportBugSnagBreadcrumb("Action Button 1 Clicked")
                val message = this@HomeFragment.sharedViewModel.message.value ?: return@setOnClickListener
                // getOrNull gives null instead of throwing when the message has fewer actions, and
                // sendAction then returns early.
                sendAction(message.id, message.params?.actions?.getOrNull(0)?.value)
            }

            binding.btn2Layout.setOnClickListener {
                Utils.reportBugSnagBreadcrumb("Action Button 2 Clicked")
                val message = this@HomeFragment.sharedViewModel.message.value ?: return@setOnClickListener
                sendAction(message.id, message.params?.actions?.getOrNull(1)?.value)
            }
        }
    }

    private fun sendAction(id: Long?, action: String?) {
        // Either null makes the call a silent no-op, with no log or breadcrumb.
        id ?: return
        action ?: return
        Utils.reportBugSnagBreadcrumb("Action Send: $id, $action")
        FileLogger.log(App.context, TAG, "Action Send: $id, $action")
        homeViewModel.sendAction(Utils.getDeviceId(App.context), id, action)
    }

    internal fun showMessage(message: NotificationData?) {
        // A null message shows only the status text and hides both message layouts.
        if (message == null) {
            binding.statusText.isVisible = true
            binding.notificationInfoLayout.isVisible = false
            binding.noActionInfoLayout.isVisible = false
        } else {
            binding.statusText.isVisible = false
            // Any other method leaves the status text hidden and both layouts as they were.
            when (message.method) {
                "showNotification", "questionAnswered" -> showAnswered(message)
                "showQuestion" -> showQuestion(message)
            }
        }
    }

    private fun showQuestion(notificationData: NotificationData) {
        binding.noActionInfoLayout.isVisible = false
        binding.titleText.text = Html.fromHtml(
            notificationData.params?.title,
            Html.FROM_HTML_MODE_LEGACY,
        )
        binding.messageText.text = Html.fromHtml(
            notificationData.params?.description,
            Html.FROM_HTML_MODE_LEGACY,
        )
        Utils.loadIcon(notificationData.params?.icon?.path, binding.homeIconIcRequest, requireContext())
        // Only 1 or 2 actions set the buttons. Null, 0 or 3 or more keep the button visibility and
        // texts from the previous question.
        when (notificationData.params?.actions?.size) {
            1 -> {
                binding.run {
                    btn1Layout.isVisible = true
                    btn2Layout.isVisible = false
                    btn1.text = notificationData.params?.actions?.get(0)?.label
                    Utils.loadIcon(
                        notificationData.params?.actions?.get(0)?.icon?.path,
                        binding.btn1Iv,
                        requireContext(),
                    )
                    // Reloads the same header icon already loaded before the when block.
                    Utils.loadIcon(
                        notificationData.params?.icon?.path,
                        binding.homeIconIcRequest,
                        requireContext(),
                    )
                }
            }

            2 -> {
                binding.run {
                    btn1Layout.isVisible = true
                    btn2Layout.isVisible = true
                    btn1.text = notificationData.params?.actions?.get(0)?.label
                    Utils.loadIcon(
                        notificationData.params?.actions?.get(0)?.icon?.path,
                        binding.btn1Iv,
                        requireContext(),
                    )
                    btn2.text = notificationData.params?.actions?.get(1)?.label
                    Utils.loadIcon(
                        notificationData.params?.actions?.get(1)?.icon?.path,
                        binding.btn2Iv,
                        requireContext(),
                    )
                    Utils.loadIcon(
                        notificationData.params?.icon?.path,
                        binding.homeIconIcRequest,
                        requireContext(),
                    )
                }
            }
        }
        // The question layout is shown only after its texts and icons are filled.
        binding.notificationInfoLayout.isVisible = true
    }

    private fun showAnswered(notificationData: NotificationData) {
        // The question layout is hidden first, so only the no-action layout is visible after this
        // call.
        binding.notificationInfoLayout.isVisible = false
        Utils.loadIcon(
            notificationData.params?.icon?.path,
            binding.noActionHomeIconIcRequest,
            requireContext(),
        )
        binding.noActionTitleText.text = Html.fromHtml(
            notificationData.params?.title,
            Html.FROM_HTML_MODE_LEGACY,
        )
        binding.noActionMessageText.text = Html.fromHtml(
            notificationData.params?.description,
            Html.FROM_HTML_MODE_LEGACY,
        )
        binding.noActionInfoLayout.isVisible = true
    }

    override fun onDestroyView() {
        // Stops the message collector and frees the tone generator; a later view gets a new
        // generator on its first limit beep.
        showMessageJob?.cancel()
        toneGenerator?.release()
        toneGenerator = null
        super.onDestroyView()
        // The static flags are reset here as well, since they outlive this view.
        isStarted = false
        isJitsiVisible = false
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
    }

    override fun onStop() {
        super.onStop()
        isStarted = false
        // Leaving STARTED while recording calls stopRecording rather than cancelRecording, so the
        // recording is finished as on a normal release.
        if (audioHelper.state.value is AudioRecordState.Recording) {
            audioHelper.stopRecording()
        }
    }

    internal fun formatSeconds(totalSeconds: Int): String {
        // Integer division and remainder split 125 seconds into 2 minutes and 5 seconds for the
        // format string.
        val minutes = totalSeconds / 60
        val remainingSeconds = totalSeconds % 60
        return getString(R.string.recording_message_duration, minutes, remainingSeconds)
    }

    internal fun makeBeepSoundAndShowMaxLimitDurationReachedMessage() {
        // Reuses the cached generator or creates one on the notification stream at full volume and
        // stores it.
        val tone = toneGenerator ?: ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME).also { toneGenerator = it }
        // Plays a 400 ms pip tone.
        tone.startTone(
            ToneGenerator.TONE_CDMA_PIP,
            400,
        )
        binding.recordButton.let {
            // A synthetic ACTION_UP at (0, 0) with no meta state makes the record button run its
            // release handling as if the finger had lifted.
            it.dispatchTouchEvent(
                MotionEvent.obtain(
                    System.currentTimeMillis(),
                    System.currentTimeMillis(),
                    MotionEvent.ACTION_UP,
                    0f,
                    0f,
                    0,
                ),
            )
        }
        Toast.makeText(
            requireContext(),
            getString(R.string.error_max_limit_reached),
            Toast.LENGTH_SHORT,
        ).show()
    }

    private fun unmuteJitsi() {
        // LocalBroadcastManager delivers the muted=false intent only inside this process, where
        // the Jitsi SDK receives it.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
            BroadcastIntentHelper.buildSetAudioMutedIntent(
                false,
            ),
        )
    }

    internal fun muteJitsi() {
        // Same in-process broadcast with muted=true; it is called on button release and when
        // connectivity drops.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
            BroadcastIntentHelper.buildSetAudioMutedIntent(
                true,
            ),
        )
    }
}
