package com.dalvaren.qmessage.headset

/**
 * How HeadsetHandler reads the hook key.
 */
enum class HeadsetType {
    /**
     * Hold to talk: key down presses, key up releases.
     */
    PUSH_TO_TALK,

    /**
     * Click to switch: each key down toggles, key up does nothing.
     */
    TOGGLE
}
