/*
 * Holds the home screen's state. It mirrors connectivity and the user profile as state flows that
 * start eagerly, and merges the recorder state with connectivity into one status value. The
 * fragment pushes recorder changes in through updateAudioRecordState, which feeds statusState.
 * Each send call keeps its job so that a call made while the previous one is active is ignored.
 * Repository results are passed into response flows, which the fragment clears with the matching
 * reset method.
 */
package com.dalvaren.qmessage.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.UserProfile
import com.dalvaren.qmessage.repository.MessageRepository
import com.dalvaren.qmessage.repository.SystemRepository
import com.dalvaren.qmessage.storage.manager.UserProfileManager
import com.dalvaren.qmessage.ui.fragments.HomeFragment
import com.dalvaren.qmessage.utils.AudioRecordState
import com.dalvaren.qmessage.utils.isActive
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val messageRepository: MessageRepository,
    systemRepository: SystemRepository,
    private val userProfileManager: UserProfileManager,
) : ViewModel() {

    /**
     * Starts at true, so the screen counts as connected until the first real status arrives.
     */
    val internetAvailable: StateFlow<Boolean> =
        systemRepository.getInternetConnectionStatusFlow()
            .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    val userProfile: StateFlow<UserProfile> =
        userProfileManager
            .getUserProfileFlow()
            .stateIn(viewModelScope, SharingStarted.Eagerly, UserProfile())


    // audio record status
    private val _audioRecordState = MutableStateFlow<AudioRecordState>(AudioRecordState.Ready)
    val audioRecordState: StateFlow<AudioRecordState> = _audioRecordState.asStateFlow()


    /**
     * Connectivity comes first: with no internet the status is Disconnected whatever the recorder
     * is doing. A Stopped recording maps to Uploading with the file's byte length, or null when it
     * has no file. WhileSubscribed runs the combine only while something collects it, and Ready is
     * shown before the first value.
     */
    val statusState: StateFlow<HomeFragment.UiStatusState> =
        combine(
            audioRecordState,
            internetAvailable,
        ) { audio, isInternetAvailable ->
            when {
                !isInternetAvailable -> HomeFragment.UiStatusState.Disconnected
                else ->
                    when (audio) {
                        is AudioRecordState.Error -> HomeFragment.UiStatusState.Error(audio.message)
                        AudioRecordState.Ready -> HomeFragment.UiStatusState.Ready
                        is AudioRecordState.Recording -> {
                            // Passes the whole seconds recorded so far.
                            HomeFragment.UiStatusState.Recording(audio.time)
                        }

                        is AudioRecordState.Stopped -> HomeFragment.UiStatusState.Uploading(audio.file?.length())
                    }
            }
        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), HomeFragment.UiStatusState.Ready)

    // send action response
    private val _sendActionResponse =
        MutableStateFlow<Result<Unit>>(Result.Initial)

    val sendActionResponse: StateFlow<Result<Unit>> = _sendActionResponse.asStateFlow()

    private var sendActionJob: Job? = null

    fun sendAction(
        deviceId: String,
        id: Long,
        result: String,
    ) {
        // Returns early while the previous send job is still active, so repeated taps do not send
        // a second action.
        if (sendActionJob.isActive()) return
        sendActionJob =
            viewModelScope.launch {
                messageRepository
                    .sendMessageAction(
                        deviceId,
                        id,
                        result,
                    ).collect {
                        // Each repository result replaces the held value, and StateFlow skips a
                        // result equal to the one it already holds.
                        _sendActionResponse.emit(it)
                    }
            }
    }

    fun resetSendActionResponse() {
        // Clearing back to Initial after a result is handled keeps the fragment from reacting to
        // the same value twice. It also lets a later identical result show up as a change.
        _sendActionResponse.value = Result.Initial
    }

    fun updateAudioRecordState(state: AudioRecordState) {
        _audioRecordState.value = state
    }


    // send audio message response
    private val _sendAudioMessageResponse = MutableStateFlow<Result<Unit>>(Result.Initial)

    val sendAudioMessageResponse: StateFlow<Result<Unit>> = _sendAudioMessageResponse.asStateFlow()

    private var sendAudioMessageJob: Job? = null

    fun sendAudioMessage(file: File?) {
        if (!sendAudioMessageJob.isActive()) {
            // A null file starts nothing and leaves the response at its previous value.
            file?.let {
                sendAudioMessageJob =
                    viewModelScope.launch {
                        messageRepository
                            .sendAudioMessage(it)
                            .collect { result -> _sendAudioMessageResponse.emit(result) }
                    }
            }
        }
    }

    fun resetSendAudioMessageResponse() {
        // Same reset rule as the action response, for audio uploads.
        _sendAudioMessageResponse.value = Result.Initial
    }
}
