/*
 * Shows the space saved, formatted from the fileSize argument, on a completion screen, and routes
 * back and home taps through an ad action. loadAds prepares a native ad under the
 * anchored_screenshot_complete name. Emissions on the interstitial events flow send ShowSecondary
 * through the activity-scoped MainViewModel. Emissions on the banner events flow only flip
 * isShowBanner.
 */
package obvotec

import android.view.View

import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels

import app.background.BaseFragment
import click.SafeClick
import com.google.android.play.core.integrity.r_2
import com.elnetra.featuremain.R
import com.elnetra.featuremain.databinding.FragmentRemoveObvoTecBinding
import com.elnetra.featuremain.ui.MainViewModel
import extensions.loadNative
import extensions.showInterstitial
import extensions.showNative
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.util.formatFileSize
import app.referrer.setOnSingleClickListener
import com.elnetra.featuremain.ui.MainFeatureEvent
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
internal class ObvoTecFragment : Hilt_ObvoTecFragment(R.layout.fragment_remove_screenshot_complete, 8) {
    /**
     * Becomes true when the banner events flow emits and never resets within this fragment.
     */
    var isShowBanner = false

    /**
     * Scoped to the activity, so the ShowSecondary event goes to the view model instance shared by
     * that activity's fragments.
     */
    override val viewModel by activityViewModels<MainViewModel>()

    var fileSize by FragmentArgumentDelegate<Long>()
    var isFromDetail by FragmentArgumentDelegate<Boolean>()
    override val binding: FragmentRemoveObvoTecBinding by r_2.viewBinding(FragmentRemoveObvoTecBinding::bind)

    override val screen: Screen
        get() = Screen.WelneZaComplete

    override fun loadAds() {
        actionHandler().loadNative(requireActivity(), "anchored_screenshot_complete", false)
    }

    override fun setupViews() = showFileSize()

    fun showFileSize() {
        // Reads fileSize from the fragment arguments on each call and passes the formatted size
        // into the all_space_saved string.
        binding.tvSpaceSaved.text = getString(R.string.all_space_saved, formatFileSize(fileSize))
    }

    override fun observeViewModels() {
        super.observeViewModels()
        r_2.collectWhenStarted(this, actionHandler().bannerEventsFlow) {
            isShowBanner = true
        }
        // Navigation hangs on this flow rather than on the taps, so the screen changes only once
        // an interstitial event arrives.
        r_2.collectWhenStarted(this, actionHandler().interstitialEventsFlow) {
            navigateScreen()
        }
    }

    override fun onBackPressed() {
        actionHandler().showAd(requireActivity(), "action_back_in_screenshot_remover_complete")
    }

    override fun setupListeners() {
        binding.imgBack.setOnSingleClickListener {
            onBackPressed()
        }
        // Uses the same action name as back, so home and back both lead through the same ad path.
        SafeClick.of(binding.imgHome).onClick {
            actionHandler().showAd(requireActivity(), "action_back_in_screenshot_remover_complete")
        }
    }

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val insets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout()
        )
        // Padding by the combined system bar, keyboard and cutout insets keeps content clear of
        // all three, and returning CONSUMED keeps the insets from reaching child views.
        binding.root.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        return WindowInsetsCompat.CONSUMED
    }

    fun navigateOnComplete() {
        // Shows the native ad under the same name loadAds loaded it with, before the interstitial
        // is requested.
        actionHandler().showNative(requireActivity(), "anchored_screenshot_complete")
        actionHandler().showInterstitial(requireActivity(), "action_back_in_screenshot_remover_complete")
    }

    /** Back to the screenshot remover, below this screen (and the detail it came from). */
    fun navigateScreen() = viewModel.sendEvent(MainFeatureEvent.ShowSecondary)

    companion object
}
