/*
 * Holds three call flags, defaulting to not started, muted and hidden.
 */
package com.dalvaren.qmessage.ui.states

data class JitsiMeetState(
    val started: Boolean = false,
    val muted: Boolean = true,
    val visible: Boolean = false,
)
