/*
 * Holds the login screen's state. It loads companies, shops and groups from AuthRepository and
 * submits the login, collecting each repository flow into its own MutableStateFlow of Result. Each
 * list is also exposed as a plain StateFlow built from Success results only, and processing
 * combines all four responses into one busy flag. Every list load cancels its previous job before
 * starting, while login returns early if its job is still active. The reset methods put a response
 * back to Result.Initial.
 */
package com.dalvaren.qmessage.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvaren.qmessage.App
import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Company
import com.dalvaren.qmessage.model.user.Group
import com.dalvaren.qmessage.model.user.Shop
import com.dalvaren.qmessage.repository.AuthRepository
import com.dalvaren.qmessage.storage.manager.PreferencesManager
import com.dalvaren.qmessage.utils.FileLogger
import com.dalvaren.qmessage.utils.isActive
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val preferencesManager: PreferencesManager,
) : ViewModel() {

    // ******************************************
    // Companies
    private val _companiesResponse = MutableStateFlow<Result<List<Company>>>(Result.Initial)
    val companiesResponse = _companiesResponse.asStateFlow()

    /**
     * mapNotNull drops every non-Success state, so the list keeps its last successful data through
     * later Loading, error or Initial states and stays empty until the first Success; resetting
     * the response does not clear it.
     */
    val companies: StateFlow<List<Company>> =
        _companiesResponse
            .mapNotNull { (it as? Result.Success)?.data }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(0),
                emptyList()
            )

    private var jobCompanies: Job? = null

    fun loadCompanies() {
        // Cancelling the earlier job stops an older request from writing its results after a newer
        // one has started.
        jobCompanies?.cancel()
        jobCompanies = viewModelScope.launch(Dispatchers.IO) {
            // A MutableStateFlow is a FlowCollector, so each Result the repository emits becomes
            // the new value of _companiesResponse.
            authRepository.getCompanies().collect(_companiesResponse)

        }
    }

    fun resetCompaniesResponse() {
        _companiesResponse.value = Result.Initial
    }


    // ******************************************
    // Shops
    private val _shopsResponse = MutableStateFlow<Result<List<Shop>>>(Result.Initial)
    val shopsResponse = _shopsResponse.asStateFlow()
    val shops: StateFlow<List<Shop>> =
        _shopsResponse
            .mapNotNull { (it as? Result.Success)?.data }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(0),
                emptyList()
            )

    private var jobShops: Job? = null

    /**
     * The id is passed to getShops unchanged; shops updates only when that request emits a
     * Success.
     */
    fun loadShops(id: Int) {
        jobShops?.cancel()
        jobShops = viewModelScope.launch(Dispatchers.IO) {
            authRepository.getShops(id).collect(_shopsResponse)
        }
    }

    fun resetShopsResponse() {
        _shopsResponse.value = Result.Initial
    }

    // ******************************************
    // Groups
    private val _groupsResponse = MutableStateFlow<Result<List<Group>>>(Result.Initial)
    val groupsResponse = _groupsResponse.asStateFlow()

    private var jobGroups: Job? = null
    val groups: StateFlow<List<Group>> =
        _groupsResponse
            .mapNotNull { (it as? Result.Success)?.data }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(0),
                emptyList()
            )

    /**
     * Indexes line up with groups, e.g. three groups give [true, true, true], meaning all are
     * selected.
     */
    val selectedGroups = MutableStateFlow<BooleanArray>(BooleanArray(0))

    init {
        viewModelScope.launch {
            // This collector keeps groups subscribed for the ViewModel's whole life. A StateFlow
            // only emits a changed value, so reloading an equal list keeps the user's selection,
            // while a different list resets every entry to true.
            groups.collect { groups ->
                val initialSelection = BooleanArray(groups.size) { true }
                selectedGroups.value = initialSelection
            }
        }
    }

    /**
     * Nothing checks that the new array has the same size as groups.
     */
    fun updateSelectedGroups(newSelection: BooleanArray) {
        selectedGroups.value = newSelection
    }

    fun loadGroups() {
        jobGroups?.cancel()
        jobGroups = viewModelScope.launch(Dispatchers.IO) {
            authRepository.getGroups().collect(_groupsResponse)
        }
    }

    fun resetGroupsResponse() {
        _groupsResponse.value = Result.Initial
    }


    // ******************************************
    // Login
    private val _loginResponse = MutableStateFlow<Result<Unit>>(Result.Initial)
    val loginResponse = _loginResponse.asStateFlow()

    private var jobLogin: Job? = null

    fun login(shopId: Int, pin: Int, groups: List<Int>, deviceId: String, rememberMe: Boolean) {
        // Taps made while a login job is still running are ignored rather than starting a second
        // request.
        if (jobLogin.isActive()) {
            return
        }
        FileLogger.log(App.context,"LoginViewModel","Login Started")
        jobLogin = viewModelScope.launch(Dispatchers.IO) {
            authRepository.authenticate(shopId, pin, groups, deviceId, rememberMe).collect(_loginResponse)
        }
    }

    fun resetLoginResponse() {
        _loginResponse.value = Result.Initial
    }


    /**
     * True while any of the four responses reports loading. For example, if only shops is loading,
     * the result is still true. The value falls back to false until it is collected.
     */
    val processing =
            combine(
                _companiesResponse,
                _shopsResponse,
                _groupsResponse,
                _loginResponse
            ){ companiesResponse, shopsResponse, groupsResponse, loginResponse ->
                companiesResponse.loading ||
                        shopsResponse.loading ||
                        groupsResponse.loading ||
                        loginResponse.loading }
                .stateIn(
                    viewModelScope,
                    SharingStarted.WhileSubscribed(0),
                    false
                )

    /**
     * Launched on viewModelScope without a dispatcher, so the preference write runs from the
     * ViewModel's default context.
     */
    fun updateAppLanguage(language: String) {
        viewModelScope.launch {
            preferencesManager.updateAppLanguage(language)
        }
    }
}
