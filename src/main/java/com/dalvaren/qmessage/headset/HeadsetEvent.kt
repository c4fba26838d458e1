/*
 * Pairs a button's down or up state with a timestamp.
 */
package com.dalvaren.qmessage.headset

data class HeadsetEvent(
    val down: Boolean,
    val time: Long
)
