// Stand-in for Google Mobile Ads initialisation (com.google.android.gms.ads.initialization, not served):
// the status MobileAds.initialize hands to its listener, one entry per mediation adapter (none here).
package com.google.android.gms.ads.initialization

class InitializationStatus(val adapterStatusMap: Map<String, AdapterStatus>)

class AdapterStatus(val initializationState: State, val description: String, val latency: Int) {
    enum class State { NOT_READY, READY }
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
