package app.referrer

import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/**
 * Receives the store's answer to the install-referrer request of [helper]: the campaign parameters
 * go to the log, a store that can't answer (none installed, too old) is reported the same way, and the
 * connection is closed either way. [kind] tells callbacks of one helper apart.
 */
class InstallSourceCallback(val kind: Int, private val helper: InstallReferrerHelper) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            val details = runCatching { helper.referrerClient?.installReferrer }.getOrNull()
            val params = helper.parseInstallReferrerParams(details?.installReferrer)
            Log.i(TAG, "install referrer: $params")
        } else {
            Log.w(TAG, "install referrer not available, response $responseCode")
        }
        helper.disconnectReferrerClient()
    }

    override fun onInstallReferrerServiceDisconnected() {
        helper.referrerClient = null
    }

    private companion object {
        const val TAG = "checkInstallReferrer"
    }
}
