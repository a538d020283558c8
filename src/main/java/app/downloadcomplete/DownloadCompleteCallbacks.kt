package app.downloadcomplete

import android.view.Gravity
import android.view.View
import app.adstate.AdShowResult
import app.adstate.BannerAdUiResource
import app.adstate.NativeAdUiResource
import kotlinx.coroutines.flow.FlowCollector

/**
 * The saved screen's ad outcomes: kind 0 is the anchored banner's state (the content centres while
 * it shows), kind 1 the exit interstitial's end, shown or not, after which the screen moves on.
 */
class DownloadCompleteCollector(private val fragment: DownloadCompleteFragment, private val kind: Int) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (kind) {
            0 -> {
                val shown = (value is BannerAdUiResource && value.config.placeName == BANNER) ||
                    (value is NativeAdUiResource && value.config.placeName == BANNER)
                if (shown) fragment.binding.llAdContainer.gravity = Gravity.CENTER
            }
            else -> if (value is AdShowResult && value.placeName == EXIT) fragment.backToHome()
        }
    }

    private companion object {
        const val BANNER = "anchored_download_complete"
        const val EXIT = "action_accept_exit_in_media"
    }
}

/** Continue (0), back (1) and home (2) all leave through the exit interstitial. */
class DownloadCompleteClickHandler(private val fragment: DownloadCompleteFragment, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) = fragment.onBackPressed()
}
