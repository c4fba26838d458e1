package com.dalvaren.qmessage.ui.viewmodels.v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dalvaren.qmessage.network.api.V2Api
import com.dalvaren.qmessage.network.models.v2.V2MessageResponse

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class V2MessagesViewModel @Inject constructor(
    private val v2Api: V2Api
) : ViewModel() {

    private val _messages = MutableLiveData<List<V2MessageResponse>>(emptyList())
    val messages: LiveData<List<V2MessageResponse>> = _messages

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    private val _activeFilter = MutableLiveData(MessageFilter.ALL)
    val activeFilter: LiveData<MessageFilter> = _activeFilter

    private val _unreadCount = MutableLiveData(0)
    val unreadCount: LiveData<Int> = _unreadCount

    private var currentPage = 1
    private var totalPages = 1
    private var hasMore = true
    private var refreshPending = false

    enum class MessageFilter { ALL, VOICE, IMAGE, TEXT }

    fun loadMessages(refresh: Boolean = false) {
        // One load at a time. A page asked for while a load is running is dropped, so two pages
        // can't be fetched at once; a refresh (new filter, pull) runs after it, so the list ends up
        // matching the chosen filter.
        if (_isLoading.value == true) {
            refreshPending = refreshPending || refresh
            return
        }
        if (refresh) {
            currentPage = 1
            totalPages = 1
            hasMore = true
        }
        // After the last page, non-refresh calls stop here. A refresh resets the paging state
        // above first, so it still goes through.
        if (!hasMore && !refresh) return

        _isLoading.value = true
        _error.value = null

        viewModelScope.launch {
            try {
                // ALL passes a null type.
                val messageType = when (_activeFilter.value) {
                    MessageFilter.VOICE -> "voice"
                    MessageFilter.IMAGE -> "image"
                    MessageFilter.TEXT -> "text"
                    else -> null
                }

                val response = v2Api.getMessages(
                    currentPage,
                    20,
                    messageType
                )
                totalPages = response.pages

                if (refresh) {
                    _messages.value = response.items
                } else {
                    _messages.value = (_messages.value ?: emptyList()) + response.items
                }

                // Uses the page just fetched, before the increment. For example, page 3 of 3 gives
                // false, and currentPage becomes 4.
                hasMore = currentPage < totalPages
                currentPage++
            } catch (e: Exception) {
                _error.value = "Nachrichten konnten nicht geladen werden"
            } finally {
                _isLoading.value = false
                if (refreshPending) {
                    refreshPending = false
                    loadMessages(refresh = true)
                }
            }
        }
    }

    fun loadMore() {
        if (hasMore) loadMessages(false)
    }

    fun setFilter(filter: MessageFilter) {
        if (_activeFilter.value == filter) return
        _activeFilter.value = filter
        loadMessages(refresh = true)
    }

    fun markAsRead(messageId: Int) {
        viewModelScope.launch {
            try {
                v2Api.markMessageAsRead(messageId)
                // Update local state
                _messages.value = _messages.value?.map {
                    // Only the entry with the matching id is copied with isRead set. This runs
                    // only after the server call succeeds.
                    if (it.id == messageId) it.copy(isRead = true) else it
                }
                // The count is fetched again from the server instead of being lowered locally.
                loadUnreadCount()
            } catch (_: Exception) {}
        }
    }

    fun loadUnreadCount() {
        viewModelScope.launch {
            try {
                val response = v2Api.getUnreadCount()
                _unreadCount.value = response.count
            } catch (_: Exception) {}
        }
    }
}
