/*
 * Turns global unauthorized and access-denied errors into a forced logout for view models that
 * extend this base. Two collectors started in init pass each error to one guard, which launches
 * authRepository.logout(true). When logout emits Success, the matching flow moves from Initial to
 * Error with the throwable. Screens observe it, then call the reset method.
 */
package com.dalvaren.qmessage.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.network.util.ErrorGlobalHandlerObserver
import com.dalvaren.qmessage.repository.AuthRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class BaseActivityViewModel(
    private val authRepository: AuthRepository,
    errorGlobalHandlerObserver: ErrorGlobalHandlerObserver,
) : ViewModel() {
    private val _errorUnauthorized: MutableStateFlow<Result<Throwable>> =
        MutableStateFlow(Result.Initial)
    val errorUnauthorized: StateFlow<Result<Throwable>> = _errorUnauthorized.asStateFlow()

    private val _errorAccessDenied: MutableStateFlow<Result<Throwable>> =
        MutableStateFlow(Result.Initial)
    val errorAccessDenied: StateFlow<Result<Throwable>> = _errorAccessDenied.asStateFlow()

    /**
     * Both collectors share this flag, so errors arriving together start one logout. Only the
     * first error's flow is set. Nothing here clears the flag.
     */
    private val logoutInProgress = AtomicBoolean(false)


    init {
        viewModelScope.launch {
            errorGlobalHandlerObserver.onGlobalErrorObserver.collect {
                logoutWithoutRequest { _errorUnauthorized.value = Result.Error(it) }
            }
        }
        viewModelScope.launch {
            errorGlobalHandlerObserver.onAccessDeniedErrorObserver.collect {
                logoutWithoutRequest { _errorAccessDenied.value = Result.Error(it) }
            }
        }
    }

    // Only the first error starts a logout; the action runs once the logout succeeds.
    private fun logoutWithoutRequest(action: () -> Unit) {
        if (!logoutInProgress.compareAndSet(false, true)) return
        viewModelScope.launch {
            authRepository.logout(true).collect {
                // Any non-success result is ignored, and the flow stays at Initial.
                if (it is Result.Success) action()
            }
        }
    }

    /**
     * A StateFlow replays its current value to new collectors, so resetting stops a consumed error
     * being handled again.
     */
    fun resetErrorUnauthorized() {
        _errorUnauthorized.value = Result.Initial
    }

    fun resetErrorAccessDenied() {
        _errorAccessDenied.value = Result.Initial
    }
}
