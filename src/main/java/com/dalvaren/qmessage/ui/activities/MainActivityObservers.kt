/*
 * Launches one coroutine per observer in the caller's scope, so MainActivity's error, call-state,
 * config and logout observers run side by side and stop when that scope is cancelled.
 */
package com.dalvaren.qmessage.ui.activities

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.utils.FileLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.observeLifecycle(activity: MainActivity) {
    launch { activity.observeErrorUnauthorized(activity) }
    launch { activity.observeErrorAccessDenied(activity) }
    launch { activity.observeJitsiMeetState(activity) }
    launch {
        activity.sharedViewModel.configResponse.collect(ConfigResponseCollector(activity))
    }
    launch {
        // On success the drawer closes and the login screen opens; success and error both reset
        // the logout response afterwards, and other results are ignored.
        activity.sharedViewModel.logoutResponse.collect { result ->
            if (result is Result.Success) {
                FileLogger.log(activity, "MainActivity", "Logout Success")
                activity.binding.drawerLayout.closeDrawers()
                activity.toLoginScreen()
                activity.sharedViewModel.resetLogoutResponse()
            } else if (result is Result.Error) {
                activity.sharedViewModel.resetLogoutResponse()
            }
        }
    }
}
