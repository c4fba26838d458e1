/*
 * Exposes connectivity as a Boolean flow and as a current Boolean value.
 */
package com.dalvaren.qmessage.network.manager

import kotlinx.coroutines.flow.Flow

interface InternetConnectionStatusManager {
    val statusFlow: Flow<Boolean>
    val status: Boolean
}
