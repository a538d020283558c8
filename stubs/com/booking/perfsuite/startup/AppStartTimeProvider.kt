// Stand-in for Booking perfsuite's AppStartTimeProvider (com.booking.perfsuite:perfsuite, not served
// by a registry here): a content provider that Android creates before the Application's onCreate,
// so the uptime it records is the earliest point of the process start that the app can see.
package com.booking.perfsuite.startup

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.SystemClock

class AppStartTimeProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        appStartUptimeMillis = SystemClock.uptimeMillis()
        return false
    }

    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?): Int = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?): Int = 0

    companion object {
        /** Uptime at the provider's creation; 0 until Android creates it. */
        @JvmStatic
        var appStartUptimeMillis = 0L
            private set
    }
}
