package app.network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the active network is connected now (callers write it both as
 * context.isNetworkAvailable() and isNetworkAvailable(context)). NetworkMonitor follows the
 * default network's validated internet access as a flow.
 */
@Suppress("DEPRECATION")
fun Context.isNetworkAvailable(): Boolean =
    getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true

@JvmName("isNetworkAvailableIn")
fun isNetworkAvailable(context: Context): Boolean = context.isNetworkAvailable()
