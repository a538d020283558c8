/*
 * Asks why the app is being removed and offers the system uninstall prompt. Each reason button
 * posts a one-item list under the "reason_list" result key and then leaves through onBackPressed.
 * That method pops the child back stack when it holds more than one entry, and otherwise pops the
 * activity's. The banner placement is loaded in loadAds on each adEvents value. The view model is
 * the activity-scoped UninstallViewModel shared with UninstallFragment.
 */
package uninstall

import ads.loadBannerAd
import ads.refreshBannerAd
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.core.view.updatePaddingRelative
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import com.google.android.play.core.integrity.r_2
import com.elnetra.featurefirst.R
import com.elnetra.featurefirst.uninstall.UninstallViewModel
import com.elnetra.featurefirst.databinding.FragmentReasonUninstallBinding
import core.BaseViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.fragment.Screen
import util.shouldSkipNavigation
import app.referrer.clicks

@AndroidEntryPoint(app.background.BaseFragment::class)
class UninstallReasonFragment : Hilt_UninstallReasonFragment(R.layout.fragment_reason_uninstall, 8) {
    override val viewModel: BaseViewModel by activityViewModels<UninstallViewModel>()
    override val binding: FragmentReasonUninstallBinding by r_2.viewBinding(FragmentReasonUninstallBinding::bind)
    override val screen: Screen = Screen.None
    /**
     * Both reason buttons reuse this list, and each click empties it first, so it never holds more
     * than one reason.
     */
    val reasons = arrayListOf<String>()
    /**
     * Registering in a property initializer means it happens at construction, before the fragment
     * reaches STARTED, as the result API requires; the returned result is ignored.
     */
    val uninstallLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    fun showInlineAd() {
        adManager.refreshBannerAd(requireActivity(), "uninstall_reason_anchored_bottom")
    }

    override fun setupViews() {
        // The app name is filled into the un_why string's format argument.
        binding.tvAppName.text = getString(R.string.un_why, getString(R.string.app_name))
    }

    override fun observeViewModels() {
        super.observeViewModels()
        r_2.collectWhenStarted(this, adManager.adEvents) {
            loadAds()
        }
    }

    override fun setupListeners() {
        binding.btnUnNotAvailable.setOnClickListener {
            reasons.clear()
            reasons.add(binding.btnUnNotAvailable.text.toString())
            // A click while the fragment is not visible still replaces the reason, but it sends no
            // result and stays on the screen.
            if (isVisible.not()) return@setOnClickListener
            // The same string is both the request key and the bundle key, so a listener must
            // register under "reason_list" to receive it.
            setFragmentResult("reason_list", bundleOf(Pair("reason_list", reasons)))
            onBackPressed()
        }
        binding.btnUnTooExpensive.setOnClickListener {
            reasons.clear()
            reasons.add(binding.btnUnTooExpensive.text.toString())
            if (isVisible.not()) return@setOnClickListener
            setFragmentResult("reason_list", bundleOf(Pair("reason_list", reasons)))
            onBackPressed()
        }
        binding.btnUninstall.clicks {
            // ACTION_DELETE with this app's own package URI asks the system to uninstall this app.
            uninstallLauncher.launch(
                Intent(Intent.ACTION_DELETE, Uri.parse("package:" + requireContext().packageName))
            )
        }
    }

    override fun onBackPressed() {
        val activity = requireActivity()
        // Popping after the state is saved throws IllegalStateException, and a finishing or
        // destroyed activity has nothing left to navigate, so all four checks must pass or back
        // does nothing.
        if (!activity.shouldSkipNavigation() && !requireActivity().isFinishing && !requireActivity().isDestroyed &&
            !parentFragmentManager.isStateSaved
        ) {
            // Pop the inner back stack first, then the activity's one
            if (childFragmentManager.backStackEntryCount > 1) {
                childFragmentManager.popBackStack()
                return
            }
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    override fun loadAds() {
        adManager.loadBannerAd(requireActivity(), "uninstall_reason_anchored_bottom")
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout()
        )
        // Here the toolbar takes the top inset, and the root takes the sides and the bottom,
        // including the keyboard height.
        binding.toolbar.updatePaddingRelative(top = systemBars.top)
        binding.root.updatePadding(
            left = systemBars.left,
            right = systemBars.right,
            bottom = systemBars.bottom
        )
        return WindowInsetsCompat.CONSUMED
    }

}
