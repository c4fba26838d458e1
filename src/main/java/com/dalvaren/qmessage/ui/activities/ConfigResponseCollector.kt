/*
 * Handles each config-load result for MainActivity. A Success stores the config and connects the
 * activity's conference controller, and an Error shows a snackbar whose action reloads the config.
 * Both then call resetConfigResponse on the shared view model, while Initial and Loading are
 * ignored.
 */
package com.dalvaren.qmessage.ui.activities

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Config
import com.dalvaren.qmessage.utils.FileLogger
import com.dalvaren.qmessage.utils.JitsiMeetController
import kotlinx.coroutines.flow.FlowCollector

/**
 * Keeps the loaded config (its timeouts decide when a pushed question is removed) and joins its
 * first conference room. A failed load offers Retry.
 */
class ConfigResponseCollector(private val activity: MainActivity) : FlowCollector<Result<Config>> {
    override suspend fun emit(value: Result<Config>) {
        when (value) {
            is Result.Success -> {
                val config = value.data
                activity.preferencesManager.setConfig(config)
                // Only the first room is joined; with no rooms no connect happens, but the config
                // is still stored and the response reset.
                config.rooms.firstOrNull()?.let { room ->
                    FileLogger.log(activity, "MainActivity", "Joining conference room ${room.name}")
                    // A null controller skips the connect, and a missing user name becomes an
                    // empty username.
                    activity.jitsiMeetController?.connect(
                        JitsiMeetController.Config(
                            username = activity.sharedViewModel.getUser()?.name.orEmpty(),
                            room = room.name,
                            subject = room.label,
                            featureFlags = room.features,
                            token = room.token
                        )
                    )
                }
                activity.sharedViewModel.resetConfigResponse()
            }

            is Result.Error -> {
                activity.showSnackBarWithAction(text = value.message.orEmpty(), action = {
                    activity.sharedViewModel.getConfig()
                })
                activity.sharedViewModel.resetConfigResponse()
            }

            else -> Unit
        }
    }
}
