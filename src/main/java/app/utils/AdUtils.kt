package app.utils

import android.content.Context

/** Now, in seconds: the unit of the full-screen ad intervals in the config. */
fun currentTime(): Long = System.currentTimeMillis() / 1000L

fun isNetworkAvailable(context: Context): Boolean = app.network.isNetworkAvailable(context)
