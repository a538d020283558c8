/*
 * Shows how much space a removal freed, formatted from the fileSize argument, and routes leaving
 * through an ad. Back, from the back image or onBackPressed, asks the action handler to show an
 * action ad. navigateBack runs only once the handler reports that ad as finished or failed. The
 * home image pops the back stack directly, with no ad. The view model is shared at activity scope.
 */
package ralmevik

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import app.background.BaseFragment
import app.referrer.doClick
import com.google.android.play.core.integrity.r_2
import com.elnetra.featuremain.ui.MainViewModel
import com.elnetra.android.R
import app.consent.ActionHandlerImpl
import com.elnetra.featuremain.databinding.FragmentRemoveObvoTecBinding
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import click.SafeClick as ThrottledClick
import app.util.formatFileSize
import qk.loadBanner
import qk.preloadInterstitial
import qk.showBanner
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class RemoveObvoTecFragment : Hilt_RemoveObvoTecFragment(
    R.layout.fragment_remove_screenshot_complete, 21
) {
    override val viewModel: MainViewModel by activityViewModels()

    override val binding: FragmentRemoveObvoTecBinding by r_2.viewBinding(FragmentRemoveObvoTecBinding::bind)

    var fileSize: Long by FragmentArgumentDelegate()

    var isFromDetail: Boolean by FragmentArgumentDelegate()

    var hasNavigated = false

    override val screen: Screen
        get() = Screen.WelneZaComplete

    override fun loadAds() {
        actionHandler.loadBanner(requireActivity(), "anchored_duplicate_complete")
        // This runs right after loadBanner with the same placement, so showBanner is asked for the
        // banner that was just requested.
        showAds()
    }

    override fun setupListeners() {
        binding.imgBack.doClick {
            onBackPressed()
        }
        ThrottledClick.from(binding.imgHome).onClick {
            // This path skips onBackPressed, so no action ad is shown when leaving through the
            // home image.
            popBackStack()
        }
    }

    override fun observeViewModels() {
        super.observeViewModels()
        r_2.collectWhenStarted(this, actionHandler.actionAdFinished) {
            // Navigation happens on both outcomes, so a failed ad still lets the user leave.
            navigateBack()
        }
        r_2.collectWhenStarted(this, actionHandler.actionAdFailed) {
            navigateBack()
        }
    }

    override fun setupViews() {
        // all_space_saved takes the formatted size as its format argument.
        binding.tvSpaceSaved.text = getString(R.string.all_space_saved, formatFileSize(fileSize))
    }

    override fun onBackPressed() {
        actionHandler.showActionAd(
            requireActivity(),
            "action_back_in_duplicate_files_complete"
        )
    }

    fun showAds() {
        actionHandler.showBanner(requireActivity(), "anchored_duplicate_complete")
        // This uses the same placement as onBackPressed, so the interstitial is already
        // loading before the user presses back.
        actionHandler.preloadInterstitial(requireActivity(), "action_back_in_duplicate_files_complete")
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Unlike the guide screens, this includes IME insets, so an open keyboard can enlarge the
        // bottom padding.
        val insets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout()
        )
        binding.root.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        return WindowInsetsCompat.CONSUMED
    }

    companion object
}
