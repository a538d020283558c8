package app.referrer

import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/**
 * Receives the store's answer to the install-referrer request of [helper] and hands on whether it
 * can be read (SafeFlowCollector [kind] then reads and keeps it, and closes the connection). A store
 * that can't answer (none installed, too old) is logged, and the app goes on.
 */
class InstallSourceCallback(val kind: Int, private val helper: InstallReferrerHelper) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        val ok = responseCode == InstallReferrerClient.InstallReferrerResponse.OK
        if (!ok) Log.w("checkInstallReferrer", "install referrer not available, response $responseCode")
        SafeFlowCollector(kind, helper).invoke(ok, null)
    }

    override fun onInstallReferrerServiceDisconnected() {
        helper.referrerClient = null
    }
}
