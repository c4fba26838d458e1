/*
 * Serves internet connectivity to SystemRepository callers by delegating to the injected
 * InternetConnectionStatusManager, exposing both its status flow and a direct status read.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.network.manager.InternetConnectionStatusManager
import com.dalvaren.qmessage.repository.SystemRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class SystemRepositoryImpl @Inject constructor(
    private val internetConnectionStatusManager: InternetConnectionStatusManager
) : SystemRepository {
    override fun getInternetConnectionStatusFlow(): Flow<Boolean> {
        return internetConnectionStatusManager.statusFlow
    }

    /**
     * Reads the manager's status at call time, with no caching in this class.
     */
    override fun getInternetConnectionStatus(): Boolean {
        return internetConnectionStatusManager.status
    }
}
