/*
 * Exposes internet connectivity as an immediate Boolean and a Flow.
 */
package com.dalvaren.qmessage.repository

import kotlinx.coroutines.flow.Flow

interface SystemRepository {
    fun getInternetConnectionStatus(): Boolean
    fun getInternetConnectionStatusFlow(): Flow<Boolean>
}
