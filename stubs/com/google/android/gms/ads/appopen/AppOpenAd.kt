// Stand-in for Google Mobile Ads app-open ads (com.google.android.gms.ads.appopen, not served):
// AppOpenAd.load asks no server, so the load callback hears the SDK's no-fill failure on the main thread.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.deliverOnMain
import com.google.android.gms.ads.noFillError

abstract class AppOpenAd {
    abstract var fullScreenContentCallback: FullScreenContentCallback?
    abstract var onPaidEventListener: OnPaidEventListener?
    abstract val responseInfo: ResponseInfo
    abstract fun setImmersiveMode(immersive: Boolean)
    abstract fun show(activity: Activity)

    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
            deliverOnMain { callback.onAdFailedToLoad(noFillError()) }
        }
    }
}
