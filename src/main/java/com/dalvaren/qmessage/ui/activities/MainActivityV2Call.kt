/*
 * Starts a v2 call: the user's name and the response's room, call type and token form a Jitsi Meet
 * config that is connected, then the meeting is marked visible and logged.
 */
package com.dalvaren.qmessage.ui.activities

import com.dalvaren.qmessage.network.models.v2.V2CallStartResponse
import com.dalvaren.qmessage.utils.FileLogger
import com.dalvaren.qmessage.utils.JitsiMeetController

internal suspend fun startV2Call(activity: MainActivity, response: V2CallStartResponse) {
    val currentUser = activity.sharedViewModel.getUser()
    // A missing user or null name ends the function before anything connects.
    val userName = currentUser?.name ?: return

    // The second and third config parameters keep their defaults.
    val config = JitsiMeetController.Config(
        username = userName,
        room = response.roomName,
        subject = response.callType,
        featureFlags = emptyMap(),
        token = response.jwtToken
    )
    activity.jitsiMeetController?.connect(config)
    activity.sharedViewModel.setJitsiMeetVisible(true)
    FileLogger.log(activity, "MainActivity", "v2 Call started: ${response.callType} -> ${response.roomName}")
}
