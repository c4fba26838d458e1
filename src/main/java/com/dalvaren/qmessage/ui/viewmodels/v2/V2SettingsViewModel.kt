package com.dalvaren.qmessage.ui.viewmodels.v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dalvaren.qmessage.network.api.V2Api

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class V2SettingsViewModel @Inject constructor(
    private val v2Api: V2Api
) : ViewModel() {

    private val _currentStatus = MutableLiveData("online")
    val currentStatus: LiveData<String> = _currentStatus

    private val _isUpdating = MutableLiveData(false)
    val isUpdating: LiveData<Boolean> = _isUpdating

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    private var employeeId: Int = -1

    companion object {
        val STATUS_OPTIONS = listOf(
            StatusOption("online", "Erreichbar"),
            StatusOption("break", "Pause"),
            StatusOption("absent", "Abwesend")
        )
    }

    data class StatusOption(val value: String, val label: String)

    fun setEmployeeId(id: Int) {
        employeeId = id
    }

    fun setInitialStatus(status: String) {
        _currentStatus.value = status
    }

    fun updateStatus(status: String) {
        // Updates are ignored until setEmployeeId sets a non-negative id. The value -1 means no id
        // has been set.
        if (employeeId < 0) return
        // Calls made while an update is running are dropped.
        if (_isUpdating.value == true) return

        _isUpdating.value = true
        _error.value = null

        viewModelScope.launch {
            try {
                v2Api.updateStatus(employeeId, mapOf("status" to status))
                // The shown status changes only after the server call succeeds. On failure the old
                // value stays and the error is set.
                _currentStatus.value = status
            } catch (e: Exception) {
                _error.value = "Status konnte nicht geaendert werden"
            } finally {
                _isUpdating.value = false
            }
        }
    }
}
