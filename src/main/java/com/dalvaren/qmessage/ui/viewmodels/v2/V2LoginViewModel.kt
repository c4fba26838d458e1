package com.dalvaren.qmessage.ui.viewmodels.v2

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvaren.qmessage.App
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.model.user.Shop
import com.dalvaren.qmessage.model.user.User
import com.dalvaren.qmessage.model.user.UserProfile
import com.dalvaren.qmessage.network.api.V2Api
import com.dalvaren.qmessage.network.models.v2.V2LoginRequest
import com.dalvaren.qmessage.storage.datastore.preferencesDataStore
import com.dalvaren.qmessage.storage.manager.UserProfileManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class V2LoginViewModel @Inject constructor(
    private val v2Api: V2Api,
    private val userProfileManager: UserProfileManager
) : ViewModel() {

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    private val _loginSuccess = MutableLiveData(false)
    val loginSuccess: LiveData<Boolean> = _loginSuccess

    /**
     * A call while a login runs is dropped. On success the employee becomes the stored user and the
     * customer the stored shop, so the screens find them as after a V1 login.
     */
    fun login(companyId: Int, pin: String, deviceId: String, nfcId: String?) {
        if (_loading.value == true) return
        _loading.value = true
        _error.value = null

        viewModelScope.launch {
            try {
                val response = v2Api.login(V2LoginRequest(companyId, pin, deviceId, nfcId))
                val employee = response.employee
                userProfileManager.setUserProfile(
                    UserProfile(
                        User(employee.id, employee.name, response.token, response.expiresAt),
                        Shop(response.customerId, response.customerName),
                        response.mqttTopics.orEmpty()
                    )
                )
                // The token goes where AddTokenInterceptor and the session check read it, with the
                // broker settings the V2 screens connect to; the delegate stays the file's only owner.
                App.context.preferencesDataStore.updateData {
                    it.copy(
                        accessToken = response.token,
                        mqttUrl = response.mqttUrl,
                        mqttUsername = response.mqttUsername,
                        mqttPassword = response.mqttPassword
                    )
                }
                _loginSuccess.value = true
            } catch (e: Exception) {
                _error.value = App.context.getString(errorText(e))
            } finally {
                _loading.value = false
            }
        }
    }

    @StringRes
    private fun errorText(e: Exception): Int = when ((e as? HttpException)?.code()) {
        401, 422 -> R.string.pin_invalid
        403 -> R.string.login_error_device_blocked
        418 -> R.string.login_error_license_expired
        429 -> R.string.try_again_in_minute
        else -> R.string.login_error_failed
    }
}
