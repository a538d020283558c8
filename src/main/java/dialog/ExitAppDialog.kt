/*
 * Exit-confirmation dialog whose layout follows the banner ad's load state and whose back key and
 * buttons start ad loading. observeState collects bannerAdEvents and switches the shimmer
 * placeholder, ad-choice layout and banner container for the Loaded, Loading and Failed cases.
 * setupListeners takes over the dialog's back key so it calls showBannerAd instead of the default
 * back handling.
 */
package dialog

import android.view.KeyEvent
import app.navigation.Navigator
import com.elnetra.android.R
import app.referrer.hide
import app.referrer.invisible
import app.referrer.show
import com.google.android.play.core.integrity.collectWhenStarted
import com.google.android.play.core.integrity.viewBinding
import com.elnetra.featuremain.databinding.DialogExitAppConfirmBinding
import dagger.hilt.android.AndroidEntryPoint
import qk.loadNativeAd
import qk.loadBannerAd

@AndroidEntryPoint(StorageCategoryItem::class)
class ExitAppDialog : Hilt_ExitAppDialog(R.layout.dialog_exit_app_confirm, 0) {
    private var navigator: Navigator? = null

    override fun observeState() {
        super.observeState()
        // Every AdEvents case is handled: Loaded shows the ad views, Loading shows the running
        // shimmer, Failed stops and hides the shimmer and the banner.
        collectWhenStarted(this, bannerAdEvents) {
            when (it) {
                AdEvents.Loaded -> {
                    binding.shimmerContainer.stopShimmer()
                    binding.shimmerContainer.hide()
                    binding.adChoiceLayout.show()
                    binding.frBanner.show()
                }

                AdEvents.Loading -> {
                    binding.shimmerContainer.startShimmer()
                    binding.shimmerContainer.show()
                    binding.adChoiceLayout.invisible()
                    binding.frBanner.invisible()
                }

                is AdEvents.Failed -> {
                    binding.adChoiceLayout.invisible()
                    binding.shimmerContainer.stopShimmer()
                    binding.shimmerContainer.hide()
                    binding.frBanner.hide()
                }
            }
        }
    }

    override fun setupListeners() {
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && !event.isCanceled) {
                showBannerAd()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        // The btnC button and the back key share one path into showBannerAd.
        binding.btnC.setOnClickListener { showBannerAd() }
        binding.btnA.setOnClickListener {
        }
    }

    override fun showBannerAd() {
        // showBannerAd and showInterstitialAd use the same placement string.
        loadBannerAd(adsManager, requireActivity(), "anchored_confirm_exit_app")
    }

    override fun showInterstitialAd() {
        loadNativeAd(adsManager, requireActivity(), "anchored_confirm_exit_app", false)
    }

    /**
     * Bound from the dialog's root view, so it is valid only while that view exists.
     */
    override val binding: DialogExitAppConfirmBinding by viewBinding(DialogExitAppConfirmBinding::bind)
}
