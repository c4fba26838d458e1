package com.dalvaren.qmessage.utils

import android.os.Bundle
import kotlinx.coroutines.Job

/**
 * Lists every key=value pair for the logs, e.g. "{state=2, name=Jabra}"; a null bundle gives
 * "null".
 */
fun Bundle?.asString(): String {
    if (this == null) {
        return "null"
    }
    @Suppress("DEPRECATION")
    return keySet().joinToString(prefix = "{", postfix = "}") { key -> "$key=${get(key)}" }
}

/**
 * A job that was never started (null) counts as not active.
 */
fun Job?.isActive(): Boolean = this?.isActive == true
