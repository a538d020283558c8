package app.util

import android.content.Context
import app.network.isNetworkAvailable

/**
 * A subscription can only be bought online, so it is offered only then.
 */
fun isIapAvailable(context: Context): Boolean = context.isNetworkAvailable()
