package app.network

import android.net.NetworkCapabilities

/**
 * What NetworkMonitor knows of the default network: whether its callback is registered, whether
 * a network is available and not blocked, and that network's capabilities.
 */
data class ConnectivityState(
    val isRegistered: Boolean = false,
    val isAvailable: Boolean = false,
    val isBlocked: Boolean = false,
    val capabilities: NetworkCapabilities? = null,
)
