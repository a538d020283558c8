/*
 * Tracks whether the device's default network can reach the internet and exposes the answer as a
 * Boolean StateFlow. A ConnectivityManager callback, registered once while the object is built,
 * folds each event into a ConnectivityState held in a MutableStateFlow, and the public flow maps
 * every state through isUsableNetwork, shared eagerly in the injected scope.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class NetworkMonitor @Inject constructor(
    context: Context,
    scope: CoroutineScope,
) {

    private val connectivityManager = context.getSystemService(
        Context.CONNECTIVITY_SERVICE
    ) as ConnectivityManager

    /**
     * The callback reads state, declared below, only when it fires, which is after init has
     * registered it and every property is set.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            state.update {
                it.copy(isAvailable = true)
            }
        }

        override fun onLost(network: Network) {
            state.update {
                it.copy(isAvailable = false)
            }
        }

        override fun onBlockedStatusChanged(
            network: Network,
            blocked: Boolean,
        ) {
            state.update {
                it.copy(isBlocked = blocked)
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            capabilities: NetworkCapabilities,
        ) {
            state.update {
                it.copy(capabilities = capabilities)
            }
        }
    }

    /**
     * Must be initialized before internetAvailability, which reads its value, and before the init
     * block.
     */
    private val state = MutableStateFlow(ConnectivityState())

    /**
     * initialValue is computed from the state as it is before registration.
     */
    val internetAvailability = state
        .map { isUsableNetwork(it) }
        .stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = isUsableNetwork(state.value),
        )

    // The screens read the same flow as stateFlow.
    val stateFlow: StateFlow<Boolean> get() = internetAvailability

    init {
        registerNetworkCallback()
    }

    private fun registerNetworkCallback() {
        val state = state.value
        if (state.isRegistered.not()) {
            // isRegistered is set before registering so that events arriving right away are
            // combined with a registered state.
            this.state.update { it.copy(isRegistered = true) }
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        }
    }

    companion object {
        /**
         * False unless registered, available and not blocked, and the capabilities report
         * INTERNET, VALIDATED and a Wi-Fi, VPN, cellular or Ethernet transport; null capabilities
         * give false through the == true check. Example: Wi-Fi with INTERNET but not yet VALIDATED
         * yields false.
         */
        private fun isUsableNetwork(state: ConnectivityState): Boolean {
            if (state.isRegistered.not() ||
                state.isAvailable.not() ||
                state.isBlocked
            ) return false

            return state.capabilities?.run {
                hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                        (
                                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                        hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                                )
            } == true
        }
    }

}
