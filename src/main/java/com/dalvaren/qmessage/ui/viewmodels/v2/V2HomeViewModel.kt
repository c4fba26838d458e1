package com.dalvaren.qmessage.ui.viewmodels.v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvaren.qmessage.network.api.V2Api
import com.dalvaren.qmessage.network.models.v2.V2EmployeeListItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class V2HomeViewModel @Inject constructor(
    private val v2Api: V2Api
) : ViewModel() {

    private val _unreadCount = MutableLiveData(0)
    val unreadCount: LiveData<Int> = _unreadCount

    private val _recentContacts = MutableLiveData<List<V2EmployeeListItem>>(emptyList())
    val recentContacts: LiveData<List<V2EmployeeListItem>> = _recentContacts

    /**
     * Each part fails on its own and keeps its last value, like the other V2 screens' loads.
     */
    fun load() {
        viewModelScope.launch {
            try {
                _unreadCount.value = v2Api.getUnreadCount().count
            } catch (_: Exception) {}
        }
        viewModelScope.launch {
            try {
                _recentContacts.value = v2Api.getEmployees().take(RECENT_CONTACTS)
            } catch (_: Exception) {}
        }
    }

    companion object {
        private const val RECENT_CONTACTS = 5
    }
}
