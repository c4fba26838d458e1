/*
 * Lists the press, release and toggle outcomes, plus NONE when none applies.
 */
package com.dalvaren.qmessage.headset

enum class HeadsetEventResult {
    PRESS,
    RELEASE,
    TOGGLE,
    NONE
}
