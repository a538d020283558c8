/*
 * Shows the restore-complete screen, whose message depends on the restored file type, and sends
 * every exit through an exit ad before moving on. A click on any of the four controls calls
 * openAdsOrHome, which requests the anchored ad and the exit action ad. When the ads manager emits
 * an event for that action placement, observeViewModels calls navigateNext. That method may send a
 * one-time IAP event to the activity-wide MainViewModel; otherwise it pops back to the album
 * detail screen or advances the parent-scoped PreviewViewModel.
 */
package app.restorecomplete

import android.os.Build
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import ads.loadAnchoredAd
import ads.showActionAd
import ads.showAnchoredAd
import app.recovery.albumdetail.RecoveryAlbumDetailFragment
import base.BaseFragment
import click.SafeClick
import com.elnetra.base.BaseApp
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import com.elnetra.featuremain.databinding.FragmentRestoreCompleteBinding
import com.elnetra.featuremain.ui.MainEvent
import com.elnetra.featuremain.ui.MainViewModel
import device.needsStatusBarMargin
import extensions.collectEvent
import extensions.collectFlow
import viewbinding.viewBinding
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import fragmentutils.launchOnLifecycle
import fragmentutils.statusBarHeight
import app.recovery.PreviewViewModel
import remoteconfig.RemoteConfigRepository
import app.activity.LaunchViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(app.background.BaseFragment::class)
class RestoreCompleteFragment : Hilt_RestoreCompleteFragment(R.layout.fragment_restore_complete, 1) {

    private val mainViewModel by activityViewModels<MainViewModel>()
    override val binding: FragmentRestoreCompleteBinding by viewBinding(FragmentRestoreCompleteBinding::bind)

    /**
     * Scoped to the parent fragment, so this screen shares the PreviewViewModel with its parent;
     * requireParentFragment throws if the fragment is not hosted inside another fragment.
     */
    private val restoreViewModel by viewModels<PreviewViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * Both arguments are read through the delegate and must be set via newInstance before the
     * fragment is created from its arguments.
     */
    private var isFromDetail: Boolean by FragmentArgumentDelegate()
    private var fileType: FileType by FragmentArgumentDelegate()

    private var restoreState: Screen = Screen.RestoreComplete

    /**
     * restoreState is assigned only Screen.RestoreComplete in this class, so the base class always
     * sees that screen.
     */
    override val screen: Screen get() = restoreState
    /**
     * Hands the parent-scoped view model to the base class under its LaunchViewModel type.
     */
    override val viewModel: LaunchViewModel get() = restoreViewModel

    override fun setupViews() {
        // On affected Android 10 devices the toolbar is pushed below the status bar by hand
        if (needsStatusBarMargin() && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            val lp = binding.layoutToolbar.layoutParams as LinearLayoutCompat.LayoutParams
            lp.topMargin =
                statusBarHeight()
            binding.layoutToolbar.layoutParams = lp
        }
        launchOnLifecycle {
        }

        // When the anchored ad placement is enabled, the content is centred vertically as well as
        // horizontally.
        if (adsManager.isAdEnabled("anchored_restored_complete")) {
            binding.layoutContent.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        } else {
            binding.layoutContent.gravity = Gravity.CENTER_HORIZONTAL
        }
        setupTexts()
    }

    fun setupTexts() {
        // Only PhotoType and VideoType get their own messages; any other FileType falls back to
        // the generic text.
        val textResId = when (fileType) {
            PhotoType -> R.string.re_complete_photo
            VideoType -> R.string.re_complete_video
            else -> R.string.re_complete_other
        }
        binding.tvMessage.text = getString(textResId)

        // All four controls run the same action, so leaving by any route goes through the exit ad
        // first.
        SafeClick.from(binding.tvContinue).onClick {
            this.openAdsOrHome()
        }
        SafeClick.from(binding.tvView).onClick {
            this.openAdsOrHome()
        }
        SafeClick.from(binding.imgBack).onClick {
            this.openAdsOrHome()
        }
        SafeClick.from(binding.imgHome).onClick {
            this.openAdsOrHome()
        }
    }

    override fun observeViewModels() {
        super.observeViewModels()

        collectFlow(mainViewModel.screenshotStateFlow, Lifecycle.State.STARTED) { screenshotState ->

        }

        collectFlow(adsManager.adState, Lifecycle.State.CREATED) { isBackPressed ->

        }

        // The exit ad ends here, shown or not, and then the screen moves on.
        collectEvent(adsManager.adEvents) { adHolder ->
            if (adHolder.adConfig.placeName == "action_accept_exit_in_recovery_list") navigateNext()
        }
    }

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // The combined types give the largest inset on each side: a 24px status bar and a 32px
        // cutout give a top padding of 32.
        val barInsets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars()
                or WindowInsetsCompat.Type.ime()
                or WindowInsetsCompat.Type.displayCutout()
        )

        binding.root.setPadding(barInsets.left, barInsets.top, barInsets.right, barInsets.bottom)

        // Returning CONSUMED stops child views from receiving and padding for the same insets
        // again.
        return WindowInsetsCompat.CONSUMED
    }

    fun navigateNext() {
        val iapConfig = (remoteConfig as RemoteConfigRepository).iapConfig
        val context = requireContext()
        val preferences = appPreferences
        if (iapConfig.isEnabled && iapConfig.canShow(context, preferences)) {
            // Once this flag is set, later calls skip the IAP and navigate; the early return means
            // the IAP path does no navigation here.
            if (!BaseApp.isInitialized) {
                BaseApp.isInitialized = true
                mainViewModel.sendEvent(MainEvent.ShowIap(true))
                return
            }
        }
        if (isFromDetail) {
            // With flags 0 the pop stops at the album detail entry and leaves it on top, rather
            // than removing it too.
            parentFragmentManager.popBackStack(
                RecoveryAlbumDetailFragment::class.java.name,
                0
            )
        } else {
            restoreViewModel.next()
        }
    }

    fun openAdsOrHome() {
        // Navigation does not happen here; it waits for the ads manager to emit an event for the
        // exit placement.
        adsManager.loadAnchoredAd(requireActivity(), "anchored_restored_complete")
        adsManager.showActionAd(requireActivity(), "action_accept_exit_in_recovery_list")
    }

    override fun loadAds() {
        adsManager.showAnchoredAd(requireActivity(), "anchored_restored_complete", false)
    }

    companion object {
        /**
         * Sets both delegated arguments on a fresh instance, so they are present when the fragment
         * is recreated.
         */
        fun newInstance(isFromDetail: Boolean, fileType: FileType) =
            RestoreCompleteFragment().apply {
                this.isFromDetail = isFromDetail
                this.fileType = fileType
            }
    }
}
