/*
 * Signs the user out: unless told to skip it, asks the server to log out. It then clears
 * preferences and resets the user profile whatever the request's outcome, and emits one Unit.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.network.manager.AuthDataSource
import com.dalvaren.qmessage.storage.manager.PreferencesManager
import com.dalvaren.qmessage.storage.manager.UserProfileManager

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

internal suspend fun FlowCollector<Unit>.logoutFlow(
    withoutRequest: Boolean,
    impl: AuthRepositoryImpl
) {
    // logout request; failures are only logged, local data is cleared anyway
    if (!withoutRequest) {
        try {
            // When not authorized, the server call is skipped and the thrown exception goes to the
            // same log-only catch.
            if (!impl.preferencesManager.isAuthorized()) {
                throw Exception("Was not authorized")
            }
            impl.authDataSource.logout()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    impl.preferencesManager.clear()
    impl.userProfileManager.resetUserProfile()

    emit(Unit)
}
