/*
 * Declares the two shared flows through which app-wide error events reach their collectors.
 */
package com.dalvaren.qmessage.network.util

import kotlinx.coroutines.flow.SharedFlow

interface ErrorGlobalHandlerObserver {
    val onGlobalErrorObserver: SharedFlow<Throwable>
    val onAccessDeniedErrorObserver: SharedFlow<Throwable>
}
