/*
 * Holds UI state that several screens share: a picture-in-picture flag, the Jitsi meeting state,
 * the stored notification, and the config and logout results. Each is exposed as a read-only
 * StateFlow backed by a private mutable one. getConfig loads the config through the auth
 * repository into configResponse. A collector started in init watches that flow and copies the
 * timeouts, raising each to at least MIN_TIMEOUT. The logout calls cancel any running logout job
 * before starting a new one, and user and authorization reads go straight to the profile and
 * preferences managers.
 */
package com.dalvaren.qmessage.ui.viewmodels

import androidx.lifecycle.viewModelScope
import com.dalvaren.qmessage.App
import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.response.NotificationData
import com.dalvaren.qmessage.model.user.Config
import com.dalvaren.qmessage.model.user.User
import com.dalvaren.qmessage.model.user.UserProfile
import com.dalvaren.qmessage.network.util.ErrorGlobalHandlerObserver
import com.dalvaren.qmessage.repository.AuthRepository
import com.dalvaren.qmessage.storage.manager.PreferencesManager
import com.dalvaren.qmessage.storage.manager.UserProfileManager
import com.dalvaren.qmessage.ui.states.JitsiMeetState
import com.dalvaren.qmessage.utils.FileLogger
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class SharedViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userProfileManager: UserProfileManager,
    private val preferencesManager: PreferencesManager,
    errorConverterHelper: ErrorGlobalHandlerObserver
) : BaseActivityViewModel(authRepository, errorConverterHelper) {
    /**
     * These jobs are kept so that a repeated call cancels the earlier request, leaving only the
     * latest one writing its result.
     */
    private var getConfigJob: Job? = null
    private var logoutJob: Job? = null

    private val _isInPictureInPictureMode = MutableStateFlow(false)
    val isInPictureInPictureMode: StateFlow<Boolean> = _isInPictureInPictureMode.asStateFlow()

    private val _jitsiMeetState = MutableStateFlow(JitsiMeetState())
    val jitsiMeetState: StateFlow<JitsiMeetState> = _jitsiMeetState.asStateFlow()

    /**
     * Shared eagerly from creation, so the value is null until the preferences flow first emits,
     * and afterwards mirrors its notification field.
     */
    val message: StateFlow<NotificationData?> =
        preferencesManager.getPreferencesFlow().map { it.notification }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val _configResponse = MutableStateFlow<Result<Config>>(Result.Initial)
    val configResponse: StateFlow<Result<Config>> = _configResponse.asStateFlow()

    /**
     * These defaults stay in place until a config Success arrives. Loading, error and Initial
     * results leave them unchanged.
     */
    var questionTimeout = 60L
    var notificationTimeout = 10L
    val MIN_TIMEOUT: Long = 5000

    private val _logoutResponse = MutableStateFlow<Result<Unit>>(Result.Initial)
    val logoutResponse: StateFlow<Result<Unit>> = _logoutResponse.asStateFlow()

    init {
        // Takes the timeouts from the loaded config, never below MIN_TIMEOUT
        viewModelScope.launch {
            configResponse.collect {
                if (it is Result.Success) {
                    // For example, a config value of 3000 becomes 5000, while 12000 stays 12000.
                    questionTimeout = max(it.data.event.questionTimeout, MIN_TIMEOUT)
                    notificationTimeout = max(it.data.event.notificationTimeout, MIN_TIMEOUT)
                }
            }
        }
    }

    fun updatePipMode(flag: Boolean) {
        _isInPictureInPictureMode.value = flag
    }

    fun setJitsiMeetStarted(started: Boolean) {
        // copy keeps the other fields of the current state and replaces only this one.
        _jitsiMeetState.value = _jitsiMeetState.value.copy(started = started)
    }

    fun setJitsiMeetMuted(muted: Boolean) {
        _jitsiMeetState.value = _jitsiMeetState.value.copy(muted = muted)
    }

    fun setJitsiMeetVisible(visible: Boolean) {
        _jitsiMeetState.value = _jitsiMeetState.value.copy(visible = visible)
    }

    fun logout() {
        logoutJob?.cancel()
        logoutJob = viewModelScope.launch {
            FileLogger.log(App.context, "LoginViewModel", "Logout started")
            // Every result the repository emits is forwarded into _logoutResponse, and the last
            // one stays there until resetLogoutResponse is called.
            authRepository.logout(false).collect(_logoutResponse)
        }
    }

    fun logoutLocally(action: () -> Unit) {
        logoutJob?.cancel()
        logoutJob = viewModelScope.launch {
            FileLogger.log(App.context, "LoginViewModel", "Logout locally started")
            // Results of this variant are not published to logoutResponse. action runs on each
            // Success emission, and not on failures.
            authRepository.logout(true).collect {
                if (it is Result.Success)
                    action()
            }
        }
    }

    fun getConfig() {
        getConfigJob?.cancel()
        getConfigJob = viewModelScope.launch {
            FileLogger.log(App.context, "SharedViewModel", "callAppConfig Started")
            // Because the earlier job is cancelled first, a slow old request cannot overwrite the
            // result of a newer one.
            authRepository.getConfig().collect(_configResponse)
        }
    }

    fun resetLogoutResponse() {
        // A StateFlow replays its current value to new collectors, so resetting to Initial stops
        // an old result from being handled again.
        _logoutResponse.value = Result.Initial
    }

    fun resetConfigResponse() {
        _configResponse.value = Result.Initial
    }

    /**
     * This overload clears preferences and resets the profile directly. It does not call the
     * repository, does not touch logoutJob and reports nothing back.
     */
    fun logoutLocally() {
        viewModelScope.launch {
            preferencesManager.clear()
            userProfileManager.resetUserProfile()
        }
    }

    /**
     * Returns the launched Job, so a caller can wait for the notification to be cleared.
     */
    fun clearNotification() =
        viewModelScope.launch {
            preferencesManager.setNotification(null)
        }

    suspend fun getUser(): User? {
        // first() suspends until the profile flow emits, then returns that snapshot. The user it
        // holds may be null.
        return userProfileManager.getUserProfileFlow().first().user
    }

    suspend fun getUserProfile(): UserProfile {
        return userProfileManager.getUserProfileFlow().first()
    }

    suspend fun isAuthorized(): Boolean {
        return preferencesManager.isAuthorized()
    }

    fun updateAppLanguage(language: String) {
        viewModelScope.launch {
            preferencesManager.updateAppLanguage(language)
        }
    }

}
