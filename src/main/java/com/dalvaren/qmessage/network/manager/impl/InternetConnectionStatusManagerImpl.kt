/*
 * Reports whether the device has a validated internet connection, both as a one-off read and as a
 * stream of changes. The status getter reads the active network's capabilities from
 * ConnectivityManager. The flow first emits that value, then registers a default-network callback
 * that sends true or false as the default network appears, changes capabilities or is lost. Both
 * paths judge capabilities with the same check: the internet and validated capabilities on one of
 * the listed transports.
 */
package com.dalvaren.qmessage.network.manager.impl

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import com.dalvaren.qmessage.network.manager.InternetConnectionStatusManager

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class InternetConnectionStatusManagerImpl(
    context: Context
) : InternetConnectionStatusManager {
    private val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Each read of this getter builds a new cold flow, so each collector registers its own
     * callback.
     */
    override val statusFlow: Flow<Boolean>
        get() = callbackFlow {

            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // Sends true without looking at capabilities; a later onCapabilitiesChanged
                    // for the same network can replace it with false.
                    trySend(true)
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    capabilities: NetworkCapabilities
                ) {
                    trySend(isNetworkEffectivelyConnected(capabilities))
                }

                override fun onLost(network: Network) {
                    trySend(false)
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    trySend(false)
                }
            }

            // Seeds the stream with the current status, so a collector gets a value before any
            // callback fires.
            trySend(status)

            cm.registerDefaultNetworkCallback(callback)

            // Suspends the producer until the collector cancels, then unregisters the callback so
            // the system stops calling it.
            awaitClose {
                cm.unregisterNetworkCallback(callback)
            }
        }

    override val status: Boolean
        get() {
            // No active network or no capabilities for it means false.
            val network = cm.activeNetwork ?: return false
            val capabilities = cm.getNetworkCapabilities(network) ?: return false

            return isNetworkEffectivelyConnected(capabilities)
        }

    private fun isNetworkEffectivelyConnected(capabilities: NetworkCapabilities?): Boolean {
        if (capabilities == null) return false

        // Both tests must pass; for example, a Wi-Fi network that has internet but is not
        // validated gives false.
        return hasInternetCapabilities(capabilities) && hasInternetTransport(capabilities)
    }

    private fun hasInternetCapabilities(capabilities: NetworkCapabilities): Boolean {
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    private fun hasInternetTransport(capabilities: NetworkCapabilities): Boolean {
        // A network whose transports are none of these counts as disconnected, even if it is
        // validated.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
    }

}
