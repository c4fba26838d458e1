/*
 * Holds the state of a call screen: department and employee lists, the result of starting a call,
 * a loading flag and an error message. Each value is exposed read-only as LiveData backed by a
 * private mutable copy. Each load and call start raises a shared pending counter before launching
 * in viewModelScope and lowers it in finally, so isLoading reflects all work in flight. The three
 * call starters go through one helper that refuses to run while anything is loading.
 */
package com.dalvaren.qmessage.ui.viewmodels.v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dalvaren.qmessage.network.api.V2Api
import com.dalvaren.qmessage.network.models.v2.V2CallStartResponse
import com.dalvaren.qmessage.network.models.v2.V2DepartmentItem
import com.dalvaren.qmessage.network.models.v2.V2EmployeeListItem

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class V2CallViewModel @Inject constructor(
    private val v2Api: V2Api
) : ViewModel() {

    private val _departments = MutableLiveData<List<V2DepartmentItem>>(emptyList())
    val departments: LiveData<List<V2DepartmentItem>> = _departments

    private val _employees = MutableLiveData<List<V2EmployeeListItem>>(emptyList())
    val employees: LiveData<List<V2EmployeeListItem>> = _employees

    private val _callResponse = MutableLiveData<V2CallStartResponse?>()
    val callResponse: LiveData<V2CallStartResponse?> = _callResponse

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Loads and call starts still running. isLoading stays true until the last of them ends.
     */
    private var pendingCount = 0

    /**
     * Each caller pairs true before its launch with false in its finally. With a load and a call
     * running the count is 2, and when the first ends it drops to 1, which keeps isLoading true.
     */
    private fun setLoading(loading: Boolean) {
        pendingCount += if (loading) 1 else -1
        _isLoading.value = pendingCount > 0
    }

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    fun loadDepartments() {
        setLoading(true)
        viewModelScope.launch {
            try {
                // Replaces the whole list. On failure the previous list (initially empty) stays
                // and only the error is set.
                _departments.value = v2Api.getDepartments()
            } catch (e: Exception) {
                _error.value = "Abteilungen konnten nicht geladen werden"
            } finally {
                setLoading(false)
            }
        }
    }

    fun loadEmployees() {
        setLoading(true)
        viewModelScope.launch {
            try {
                _employees.value = v2Api.getEmployees()
            } catch (e: Exception) {
                _error.value = "Mitarbeiter konnten nicht geladen werden"
            } finally {
                setLoading(false)
            }
        }
    }

    fun startBroadcast() {
        startCall { v2Api.startBroadcast() }
    }

    fun startDepartmentCall(departmentId: Int) {
        startCall { v2Api.startDepartmentCall(departmentId) }
    }

    fun startDirectCall(targetId: Int) {
        startCall { v2Api.startDirectCall(targetId) }
    }

    /**
     * Clears the one-shot result so an observer that subscribes again does not receive the same
     * response a second time.
     */
    fun consumeCallResponse() {
        _callResponse.value = null
    }

    /**
     * Bypasses the pending counter and the error LiveData, so it neither blocks call starts nor
     * shows a message.
     */
    fun updateEmployeeStatus(employeeId: Int, status: String) {
        viewModelScope.launch {
            try {
                v2Api.updateStatus(employeeId, mapOf("status" to status))
            } catch (e: Exception) {
                // Silent fail for status updates
            }
        }
    }

    private fun startCall(apiCall: suspend () -> V2CallStartResponse) {
        // The guard covers any loading, not just calls. While loadEmployees is pending (count 1),
        // startDirectCall returns without effect and sets no error.
        if (_isLoading.value == true) return

        setLoading(true)
        // A stale error is cleared only here, never by the list loads.
        _error.value = null
        viewModelScope.launch {
            try {
                _callResponse.value = apiCall()
            } catch (e: Exception) {
                _error.value = "Anruf konnte nicht gestartet werden"
            } finally {
                setLoading(false)
            }
        }
    }
}
