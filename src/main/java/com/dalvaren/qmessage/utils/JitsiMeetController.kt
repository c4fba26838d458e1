/*
 * Hosts a Jitsi Meet conference inside an Android activity: it sets process-wide default
 * conference options, joins rooms from per-call settings, and turns the SDK's local broadcasts
 * into UI callbacks, chat notifications, a background service and a partial wake lock. Lifecycle
 * events drive setup and teardown. ON_CREATE registers the broadcast receiver, ON_START and
 * ON_STOP switch the incoming-message sound, and ON_DESTROY stops the service, unregisters,
 * detaches itself and releases the wake lock. Handlers share state: started and isReadyToClose
 * gate leaveIfNotReady, muted feeds toggleAudio, participants maps ids to names so chat messages
 * can be attributed, and isChatOpen steers the back button.
 */
package com.dalvaren.qmessage.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.PowerManager
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvaren.qmessage.model.message.ChatMessage
import com.dalvaren.qmessage.services.jitsi.JitsiMeetOngoingConferenceService
import java.net.URL
import kotlin.properties.Delegates
import org.jitsi.meet.sdk.BroadcastEvent
import org.jitsi.meet.sdk.BroadcastIntentHelper
import org.jitsi.meet.sdk.JitsiMeet
import org.jitsi.meet.sdk.JitsiMeetActivityDelegate
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetUserInfo
import org.jitsi.meet.sdk.JitsiMeetView

/**
 * The lambdas are the host's hooks; isJitsiMeetViewVisible is polled each time it is needed, so it
 * must reflect the current UI state rather than a value captured once.
 */
class JitsiMeetController(
    private val activity: Activity,
    private val jitsiView: JitsiMeetView,
    private val onConferenceJoined: () -> Unit,
    private val onConferenceTerminated: () -> Unit,
    private val onAudioMutedChanged: (isMuted: Boolean) -> Unit,
    private val onHomeButtonClicked: () -> Unit,
    private val isJitsiMeetViewVisible: () -> Boolean
) : LifecycleEventObserver {
    /**
     * Set by READY_TO_CLOSE and cleared by CONFERENCE_WILL_JOIN; while true, leaveIfNotReady does
     * not abort the view.
     */
    private var isReadyToClose: Boolean = false
    /**
     * Holds the lock acquired on conference join so releaseWakeLock can find it on termination or
     * destroy.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private var started: Boolean = false
    /**
     * Starts true to match setAudioMuted(true) in the defaults, so the first toggleAudio asks the
     * SDK to unmute.
     */
    private var muted: Boolean = true
    /**
     * The observer runs on every assignment, including true over true, so each open report or chat
     * button press cancels pending chat notifications again.
     */
    private var isChatOpen: Boolean by Delegates.observable(false) { _, _, isOpen ->
        if (isOpen) {
            cancelNotifications()
        }
    }

    /**
     * Set by connect; sendChatMessageNotifications reads it, so connect must run before any chat
     * message reaches that path or the access throws.
     */
    private lateinit var username: String

    /**
     * Maps participant id to display name; parseChatMessage drops messages whose sender id is
     * absent here.
     */
    private var participants: MutableMap<String, String> = mutableMapOf()

    /**
     * Forwards every received SDK intent to onBroadcastReceived on the main thread.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onBroadcastReceived(intent)
        }
    }

    /**
     * Runs at construction, before any join, so the server URL, flags and toolbar are in place and
     * connect only has to supply room-specific values.
     */
    init {
        // Set default options
        val defaultOptions = getDefaultConferenceOptions()

        JitsiMeet.setDefaultConferenceOptions(defaultOptions)
    }

    private fun onBroadcastReceived(intent: Intent) {
        val event = BroadcastEvent(intent)

        // Event data is passed to the private overloads taking a map, not the constructor lambdas
        // of the same name; types not listed are ignored.
        when (event.type) {
            BroadcastEvent.Type.CONFERENCE_JOINED -> onConferenceJoined(event.data)
            BroadcastEvent.Type.CONFERENCE_WILL_JOIN -> onConferenceWillJoin(event.data)
            BroadcastEvent.Type.CONFERENCE_TERMINATED -> onConferenceTerminated(event.data)
            BroadcastEvent.Type.PARTICIPANT_JOINED -> onParticipantJoined(event.data)
            BroadcastEvent.Type.PARTICIPANT_LEFT -> onParticipantLeft(event.data)
            BroadcastEvent.Type.AUDIO_MUTED_CHANGED -> onAudioMutedChanged(event.data)
            BroadcastEvent.Type.PARTICIPANTS_INFO_RETRIEVED -> onParticipantsInfoRetrieved(event.data)
            BroadcastEvent.Type.CHAT_MESSAGE_RECEIVED -> onChatMessageReceived(event.data)
            BroadcastEvent.Type.CHAT_TOGGLED -> onChatToggled(event.data)
            BroadcastEvent.Type.READY_TO_CLOSE -> onReadyToClose()
            BroadcastEvent.Type.CUSTOM_BUTTON_PRESSED -> onCustomButtonPressed(event.data)
            BroadcastEvent.Type.CONFERENCE_FOCUSED -> onConferenceFocused(event.data)
            BroadcastEvent.Type.CONFERENCE_BLURRED -> onConferenceBlurred(event.data)

            else -> Unit
        }
    }

    /**
     * The participant list is requested first so names are available for chat; the service starts
     * with the join data, the wake lock follows, and the host is told last.
     */
    private fun onConferenceJoined(extraData: HashMap<String, Any>) {
        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Conference joined: $extraData")

        retrieveParticipants()

        JitsiMeetOngoingConferenceService.launch(activity, extraData)

        grabPartialWakeLock()

        onConferenceJoined()
    }

    /**
     * started is cleared before the host callback so a leaveIfNotReady issued from it is a no-op;
     * the wake lock is released afterwards.
     */
    private fun onConferenceTerminated(extraData: HashMap<String, Any>) {
        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Conference terminated: $extraData")

        started = false

        onConferenceTerminated()

        releaseWakeLock()
    }

    /**
     * started becomes true here, before the join completes, so leaving while still connecting
     * still aborts the view.
     */
    private fun onConferenceWillJoin(extraData: HashMap<String, Any>) {
        started = true
        isReadyToClose = false

        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Conference will join: $extraData")
    }

    private fun onParticipantJoined(extraData: HashMap<String, Any>?) {
        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Participant joined: $extraData")
        // An event without an id or a name leaves the map unchanged; a repeated id overwrites the
        // stored name.
        val participantId = extraData?.get("participantId") as? String ?: return
        val name = extraData?.get("name") as? String ?: return
        participants[participantId] = name
    }

    private fun onParticipantLeft(extraData: HashMap<String, Any>?) {
        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Participant left: $extraData")
        val participantId = extraData?.get("participantId") as? String ?: return
        participants.remove(participantId)
    }

    private fun onAudioMutedChanged(extraData: HashMap<String, Any>?) {
        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Audio muted changed: $extraData")
        // The flag arrives as a string; toBoolean gives true only for "true" in any case, so
        // "TRUE" maps to true while null or any other value maps to false.
        muted = (extraData?.get("muted") as? String).toBoolean()
        onAudioMutedChanged(muted)
    }

    private fun onChatMessageReceived(extraData: HashMap<String, Any>?) {
        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Chat message received: $extraData")
        // Notifications are only raised while the conference view is hidden.
        if (!isJitsiMeetViewVisible()) {
            val chatMessage = extraData?.parseChatMessage() ?: return
            sendChatMessageNotifications(chatMessage)
        }
    }

    private fun onParticipantsInfoRetrieved(extraData: HashMap<String, Any>?) {
        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Participants info retrieved: $extraData")
        val requestId = extraData?.get("requestId") as? String
        val participantsString = extraData?.get("participantsInfo") as? String ?: return
        // Replaces the whole map, discarding names added by earlier join events.
        participants = parseParticipantsStringToMap(participantsString)
    }

    private fun onReadyToClose() {
        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "SDK is ready to close")
        isReadyToClose = true
    }

    private fun onCustomButtonPressed(extraData: HashMap<String, Any>?) {
        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Custom button pressed: $extraData")
        val buttonId = extraData?.get("id") as? String ?: return
        // Only the home custom button and the chat id are acted on; other ids are logged and
        // ignored.
        if (buttonId == CUSTOM_HOME_BUTTON_ID) {
            onHomeButtonClicked()
        } else if (buttonId == BTN_ID_CHAT) {
            isChatOpen = true
        }
    }

    private fun onChatToggled(extraData: HashMap<String, Any>?) {
        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Chat toggled: $extraData")
        val isOpen = extraData?.get("isOpen") as? String
        // A missing or non-"true" value counts as closed, per the toBoolean rule above.
        isChatOpen = isOpen.toBoolean()
    }

    private fun onConferenceFocused(extraData: HashMap<String, Any>) {
        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Conference focused: $extraData")
    }

    private fun onConferenceBlurred(extraData: HashMap<String, Any>) {
        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Conference blurred: $extraData")
    }

    fun join(options: JitsiMeetConferenceOptions) {
        jitsiView.join(options)
    }

    /**
     * Acts only between CONFERENCE_WILL_JOIN and CONFERENCE_TERMINATED, and only until the SDK
     * reports READY_TO_CLOSE.
     */
    fun leaveIfNotReady() {
        // Do nothing if we haven't started yet
        if (!started) {
            return
        }

        // If SDK is not ready to close, we first need to leave the conference and release its resources without closing the activity.
        if (!isReadyToClose) {
            FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "leaveIfNotReady(): leaving...")
            leave()
        }
    }

    fun leave() {
        jitsiView.abort()
    }

    private fun registerForBroadcastMessages() {
        val intentFilter = IntentFilter()
        // Every BroadcastEvent type is added, so each SDK event reaches onBroadcastReceived;
        // LocalBroadcastManager keeps delivery inside this process.
        BroadcastEvent.Type.entries.forEach { type ->
            intentFilter.addAction(type.action)
        }
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter)
    }

    private fun unregisterFromBroadcastMessages() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver)
    }

    fun connect(config: Config) {
        // Stored before joining so sendChatMessageNotifications can compare senders against the
        // same display name sent in the user info.
        username = config.username

        val builder = JitsiMeetConferenceOptions
            .Builder()
            .setRoom(config.room)
            .setSubject(config.subject)
            .setToken(config.token)
            .setUserInfo(JitsiMeetUserInfo(bundleOf(
                "displayName" to config.username,
                "email" to config.email,
                "avatarURL" to config.avatarUrl
            )))

        // Each entry of the config's flag map is applied on this builder, on top of the defaults
        // set in init.
        config.featureFlags.forEach { (flag, enabled) ->
            builder.setFeatureFlag(flag, enabled)
        }

        val options = builder.build()

        join(options)
    }

    @Suppress("DEPRECATION")
    private fun getDefaultConferenceOptions(): JitsiMeetConferenceOptions {
        // Audio and video start muted, most UI features are off, and the toolbar is limited to the
        // buttons from getToolbarButtons.
        return JitsiMeetConferenceOptions
            .Builder()
            .setServerURL(URL(SERVER_URL))
            .setFeatureFlag("pip.enabled", false)
            .setFeatureFlag("meeting-name.enabled", false)
            .setFeatureFlag("prejoinpage.enabled", false)
            .setFeatureFlag("participants.enabled", false)
            .setFeatureFlag("fullscreen.enabled", true)
            .setFeatureFlag("calendar.enabled", false)
            .setFeatureFlag("call-integration.enabled", false)
            .setFeatureFlag("car-mode.enabled", false)
            .setFeatureFlag("close-captions.enabled", false)
            .setFeatureFlag("conference-timer.enabled", false)
            .setFeatureFlag("filmstrip.enabled", false)
            .setFeatureFlag("help.enabled", false)
            .setFeatureFlag("invite.enabled", false)
            .setFeatureFlag("invite-dial-in.enabled", false)
            .setFeatureFlag("android.screensharing.enabled", false)
            .setFeatureFlag("lobby-mode.enabled", false)
            .setFeatureFlag("notifications.enabled", true)
            .setFeatureFlag("overflow-menu.enabled", false)
            .setFeatureFlag("raise-hand.enabled", false)
            .setFeatureFlag("reactions.enabled", false)
            .setFeatureFlag("security-options.enabled", false)
            .setFeatureFlag("settings.enabled", false)
            .setFeatureFlag("tile-view.enabled", false)
            .setFeatureFlag("toggle-camera-button.enabled", false)
            .setFeatureFlag("video-mute.enabled", false)
            .setFeatureFlag("video-share.enabled", false)
            .setFeatureFlag("welcomepage.enabled", false)
            .setConfigOverride("customToolbarButtons", getCustomToolbarButtons())
            .setConfigOverride("toolbarButtons", getToolbarButtons())
            .setAudioMuted(true)
            .setVideoMuted(true)
            .build()
    }

    private fun getCustomToolbarButtons(): ArrayList<Bundle> {
        // The id given here is what CUSTOM_BUTTON_PRESSED reports back and onCustomButtonPressed
        // compares against.
        val homeCustomButton = bundleOf("icon" to HOME_BTN_ICON, "id" to CUSTOM_HOME_BUTTON_ID)

        return arrayListOf(homeCustomButton)
    }

    private fun getToolbarButtons(): Array<String> {
        // Set all custom buttons you want here, and add the ones you are disabling at the [getDefaultConferenceOptions]
        return arrayOf(BTN_MICROPHONE, BTN_CHAT, CUSTOM_HOME_BUTTON_ID)
    }

    fun setAudioMuted(muted: Boolean) {
        // muted itself changes only when AUDIO_MUTED_CHANGED comes back, so two quick toggleAudio
        // calls from muted=true both send false.
        val intent = BroadcastIntentHelper.buildSetAudioMutedIntent(muted)
        sendEvent(intent)
    }

    fun toggleAudio() {
        setAudioMuted(!muted)
    }

    fun hangUp() {
        // The SDK answers with CONFERENCE_TERMINATED, which clears started and releases the wake
        // lock.
        val intent = BroadcastIntentHelper.buildHangUpIntent()
        sendEvent(intent)
    }

    private fun sendEvent(intent: Intent) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
    }

    @SuppressLint("InvalidWakeLockTag")
    private fun grabPartialWakeLock() {
        val powerManager: PowerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        // A new lock is created per join and acquired with no timeout; it stays held until
        // releaseWakeLock runs.
        val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp::jitsiWakeLock")
        wakeLock.acquire()

        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Grabbed partial wake lock")

        this.wakeLock = wakeLock
    }

    private fun releaseWakeLock() {
        // The check covers both a null lock and one already released, so the calls from
        // termination and ON_DESTROY do not double-release.
        if (wakeLock?.isHeld != true) {
            FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Wake lock is not held")
            return
        }

        FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Releasing wake lock")
        wakeLock?.release()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "ON_CREATE")
                registerForBroadcastMessages()
            }

            Lifecycle.Event.ON_START -> {
                FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "ON_START")
                // The sound is re-enabled only when the conference view is showing; ON_STOP always
                // disables it, so a backgrounded app relies on notifications instead.
                if (isJitsiMeetViewVisible()) {
                    enableIncomingMessageSound()
                }
            }

            Lifecycle.Event.ON_STOP -> {
                FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "ON_STOP")
                disableIncomingMessageSound()
            }

            Lifecycle.Event.ON_DESTROY -> {
                FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "ON_DESTROY")
                // The service is stopped and the receiver unregistered before the observer
                // detaches, so no further SDK events or lifecycle calls reach this instance.
                JitsiMeetOngoingConferenceService.abort(activity)
                unregisterFromBroadcastMessages()

                source.lifecycle.removeObserver(this)

                releaseWakeLock()
            }

            else -> Unit
        }
    }

    /**
     * Also called from the isChatOpen observer whenever chat is reported open.
     */
    internal fun cancelNotifications() {
        NotificationUtils.cancelChatMessageNotifications(activity)
    }

    @Suppress("SameParameterValue")
    private fun sendConfigOverrideBroadcast(key: String, value: Any?) {
        // Wraps one key and value in a bundle and asks the SDK to overwrite that config entry.
        LocalBroadcastManager.getInstance(activity)
            .sendBroadcast(BroadcastIntentHelper.buildOverwriteConfigIntent(bundleOf(key to value)))
    }

    private fun retrieveParticipants() {
        // The reply arrives as PARTICIPANTS_INFO_RETRIEVED and replaces participants wholesale.
        val intent = BroadcastIntentHelper.buildRetrieveParticipantsInfo("1111")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
    }

    fun disableIncomingMessageSound() {
        // Lists the incoming-message sound as disabled; enableIncomingMessageSound sends an empty
        // array to clear the list.
        sendConfigOverrideBroadcast("disabledSounds", arrayOf("INCOMING_MSG_SOUND"))
    }

    fun enableIncomingMessageSound() {
        sendConfigOverrideBroadcast("disabledSounds", emptyArray<String>())
    }

    private fun sendChatMessageNotifications(chatMessage: ChatMessage?) {
        // If the current user sent the chat message, don't show a notification.
        if (chatMessage == null || chatMessage.senderName == username) {
            return
        }

        NotificationUtils.showChatMessageNotification(activity, chatMessage)
    }

    /**
     * Parse chat message from the one sent through the event.
     * */
    private fun HashMap<String, Any>.parseChatMessage(): ChatMessage? {
        // Messages that carry a timestamp are not turned into notifications.
        if (this["timestamp"] as? String != null) {
            return null
        }

        // A missing sender id, a sender not in participants, or a missing text each yield null, so
        // no notification is shown.
        val senderId = this["senderId"] as? String ?: return null
        val senderName = participants[senderId] ?: return null
        val message = this["message"] as? String ?: return null

        // The local receive time is used as the message timestamp.
        val timestamp = System.currentTimeMillis()

        return ChatMessage(
            senderId = senderId,
            senderName = senderName,
            message = message,
            timestamp = timestamp
        )
    }

    /**
     * email and avatarUrl are optional; featureFlags are applied over the defaults for this call
     * only.
     */
    data class Config(
        val username: String,
        val email: String? = null,
        val avatarUrl: String? = null,
        val room: String,
        val subject: String,
        val featureFlags: Map<String, Boolean>,
        val token: String
    )

    /**
     * Parses the string form of the participant list by regex: "[{participantId=ab12, name=Ann},
     * {participantId=cd34, name=Bob}]" gives {ab12=Ann, cd34=Bob}. A name stops at a comma or
     * brace, so "name=Smith, Ann" yields "Smith"; a blank string gives an empty map.
     */
    private fun parseParticipantsStringToMap(rawString: String): MutableMap<String, String> {
        if (rawString.isBlank()) return mutableMapOf()

        return try {
            val idRegex = Regex("participantId=([^,\\s}]+)")
            val nameRegex = Regex("name=([^,}]+)")

            val ids = idRegex.findAll(rawString).map { it.groupValues[1] }.toList()
            val names = nameRegex.findAll(rawString).map { it.groupValues[1] }.toList()

            // This matches IDs to Names by index
            ids.zip(names).toMap().toMutableMap()
        } catch (e: Exception) {
            FileLogger.log(activity, JitsiMeetController::class.java.simpleName, "Manual parse error: ${e.message}")
            mutableMapOf()
        }
    }

    /**
     * Returns true when the press was consumed: with the view showing, an open chat is handed to
     * the SDK, otherwise the home callback runs; a hidden view returns false for the caller to
     * handle.
     */
    fun onBackPressed(): Boolean {
        if (isJitsiMeetViewVisible()) {
            if (isChatOpen) {
                JitsiMeetActivityDelegate.onBackPressed()
            } else {
                onHomeButtonClicked()
            }
            return true
        }

        return false
    }

    companion object {
        /**
         * BTN_ID_CHAT and BTN_CHAT share the value "chat", so the chat toolbar button and the chat
         * custom-button check use the same id.
         */
        private const val CUSTOM_HOME_BUTTON_ID = "custom_home_button_id"
        private const val SERVER_URL = "https://jitsi.videocall.example"
        private const val HOME_BTN_ICON = "https://img.icons8.com/69d83f/home-filled"
        private const val BTN_ID_CHAT = "chat"
        private const val BTN_MICROPHONE = "microphone"
        private const val BTN_CHAT = "chat"
    }
}
