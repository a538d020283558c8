package ads2

import com.elnetra.base.config.domain.data.adplaces.AdPlace
import com.google.android.gms.ads.appopen.AppOpenAd

/** The app-open ad of one place: its config, the loaded ad and the load and retry state. */
class AdSlot(var place: AdPlace) {
    var isLoading = false
    var appOpenAd: AppOpenAd? = null
    var retryCount = 0
    var showWhenLoaded = false

    /** Forgets the ad and the retry state, so the next request loads afresh. */
    fun reset() {
        isLoading = false
        appOpenAd = null
        retryCount = 0
        showWhenLoaded = false
    }
}
