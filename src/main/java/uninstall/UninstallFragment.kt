/*
 * Runs the screen shown before the app is removed: every exit control, the back press and a true
 * adStatus all go through launchAction. The uninstall link instead opens UninstallReasonFragment
 * and then asks for the uninstall interstitial. Ads are loaded in loadAds and reloaded on each
 * adEvents value, and the reason screen's native ad and the uninstall interstitial are preloaded
 * here so they can be ready before they are needed. The UninstallViewModel comes from
 * activityViewModels, so it is the same instance that UninstallReasonFragment gets in the same
 * activity.
 */
package uninstall

import ads.loadBannerAd
import ads.preloadInterstitialAd
import ads.preloadNativeAd
import ads.refreshBannerAd
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.core.view.updatePaddingRelative
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import com.google.android.play.core.integrity.r_2
import com.elnetra.featurefirst.R
import com.elnetra.featurefirst.uninstall.UninstallViewModel
import com.elnetra.featurefirst.databinding.FragmentUninstallBinding
import core.BaseViewModel
import dagger.hilt.android.AndroidEntryPoint
import launcher.AdLauncher
import app.fragment.Screen
import app.referrer.clicks

@AndroidEntryPoint(app.background.BaseFragment::class)
class UninstallFragment : Hilt_UninstallFragment(R.layout.fragment_uninstall, 9) {
    override val viewModel: BaseViewModel by activityViewModels<UninstallViewModel>()
    override val binding: FragmentUninstallBinding by r_2.viewBinding(FragmentUninstallBinding::bind)
    override val screen: Screen = Screen.None

    fun showInlineAd() {
        // Refreshes the same banner placement that loadAds loads.
        adManager.refreshBannerAd(requireActivity(), "uninstall_anchored_bottom")
    }

    override fun observeViewModels() {
        super.observeViewModels()
        r_2.collectWhenStarted(this, adManager.adEvents) {
            loadAds()
        }
        r_2.collectWhenStarted(this, adManager.adStatus) {
            // Only a true status leaves the screen; false values are ignored.
            if (it) {
                launchAction()
            }
        }
    }

    override fun setupListeners() {
        binding.imgBack.clicks { launchAction() }
        binding.btnGoToHome.clicks { launchAction() }
        binding.btnNotUninstall.clicks { launchAction() }
        // Still uninstall: the reason screen comes first and the action's interstitial shows over
        // it. The transaction runs at once, so this screen's collectors have stopped before the
        // show request ends (its end, a true adStatus, would leave for home).
        binding.tvUninstall.clicks {
            // The class name serves as both the fragment tag and the back stack entry name, so the
            // entry can be found or popped by that name.
            val name = UninstallReasonFragment::class.java.name
            parentFragmentManager.commit {
                setReorderingAllowed(true)
                replace(R.id.uninstall_container, UninstallReasonFragment(), name)
                // Popping this entry reverses the replace and shows this screen again.
                addToBackStack(name)
            }
            parentFragmentManager.executePendingTransactions()
            adManager.showInterstitial(requireActivity(), "action_uninstall")
        }
        binding.btnImageScan.clicks { launchAction() }
    }

    override fun loadAds() {
        adManager.loadBannerAd(requireActivity(), "uninstall_anchored_bottom")
        // This native placement belongs to the reason screen and is loaded here, before the switch
        // to that screen.
        adManager.preloadNativeAd(requireActivity(), "uninstall_reason_anchored_bottom")
        adManager.preloadInterstitialAd(requireActivity(), "action_uninstall")
    }

    override fun onBackPressed() {
        launchAction()
    }

    fun launchAction() {
        AdLauncher.launchInterAction(requireActivity(), "")
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Bars, keyboard and cutout are combined, so the bottom padding grows to the keyboard's
        // height while the keyboard is open.
        val systemBars = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout()
        )
        binding.root.updatePadding(
            left = systemBars.left,
            right = systemBars.right,
            bottom = systemBars.bottom
        )
        // Only the problems layout takes the top inset; the root takes the other three sides.
        binding.layoutProblems.updatePaddingRelative(top = systemBars.top)
        // Consuming the insets stops child views from applying them a second time.
        return WindowInsetsCompat.CONSUMED
    }

}
