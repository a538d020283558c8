/*
 * Shows the screen after a finished download: a message chosen by media type, banner and native
 * ads, and a way back to the detail screen or home. setupViews, observeViewModels and
 * setupListeners override steps of the base fragment. The two arguments are set by newInstance and
 * read later by those steps and backToHome. Clicks and flow values go to
 * DownloadCompleteClickHandler and DownloadCompleteCollector objects, which are told apart by an
 * index. The view model is shared with the parent fragment.
 */
package app.downloadcomplete

import adhelpers.LifecycleScopeProvider
import android.os.Build
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.background.BaseFragment
import clicks.ThrottledClick
import com.google.android.play.core.integrity.r_2
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.MediaType
import com.elnetra.featuremain.databinding.FragmentDownloadCompleteBinding
import device.DeviceUtils
import fragments.FragmentExt
import mediadetail.MediaFileDetailFragment
import app.pellemex.MessageHostViewModel
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class DownloadCompleteFragment :
    Hilt_DownloadCompleteFragment(
        R.layout.fragment_download_complete,
        28,
    ) {

    override val binding: FragmentDownloadCompleteBinding by r_2.viewBinding { FragmentDownloadCompleteBinding.bind(it.requireView()) }
    /**
     * Scoped to the parent fragment, so goToHome reaches the same MessageHostViewModel the parent
     * holds. This fragment must sit inside another fragment, or requireParentFragment throws.
     */
    override val viewModel: MessageHostViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private var isFromDetail: Boolean by FragmentArgumentDelegate()
    private var mediaType: MediaType by FragmentArgumentDelegate()
    override val screen: Screen = Screen.MediaComplete

    companion object {
        /**
         * For example, newInstance(true, MediaType.Video) shows the video text and makes
         * backToHome pop to the detail screen.
         */
        fun newInstance(isFromDetail: Boolean, mediaType: MediaType): DownloadCompleteFragment {
            return DownloadCompleteFragment().apply {
                this.isFromDetail = isFromDetail
                this.mediaType = mediaType
            }
        }
    }

    override fun logScreenEvents() {
        // The placement key "anchored_download_complete" is also checked in setupViews and
        // released in onBackPressed, so all three uses must change together.
        LifecycleScopeProvider.showBannerAd(actionHandler, requireActivity(), "anchored_download_complete", false)
        super.logScreenEvents()
    }

    override fun setupViews() {
        with(binding) {
            // The content frame gets a status-bar-high top margin only on Android 10 (API 29) with
            // gesture navigation. Everywhere else the inflated layout stays as it is.
            if (DeviceUtils.isGestureNavigation() && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                // The cast holds only while flContent's parent is a LinearLayoutCompat. Any other
                // parent throws ClassCastException here.
                val layoutParams = flContent.layoutParams as LinearLayoutCompat.LayoutParams
                layoutParams.topMargin = FragmentExt.getStatusBarHeight(this@DownloadCompleteFragment)
                // Assigning layoutParams again requests a layout, so the new margin takes effect.
                flContent.layoutParams = layoutParams
            }
        }

        FragmentExt.launchOnCreated(this) {
            actionHandler.loadNativeAd(requireActivity())
        }

        // The ad container is centered when the anchored banner is enabled.
        if (actionHandler.isBannerEnabled("anchored_download_complete")) {
            binding.llAdContainer.gravity = Gravity.CENTER
        } else {
            binding.llAdContainer.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // Banner state is collected from CREATED on, interstitial state only from STARTED. Index 0
        // or 1 tells each collector which stream it handles.
        r_2.collectWhileAtLeast(this, actionHandler.bannerLoadState, Lifecycle.State.CREATED, DownloadCompleteCollector(this, 0))
        r_2.collectWhenStarted(this, actionHandler.interstitialState, DownloadCompleteCollector(this, 1))
    }

    override fun setupListeners() {
        with(binding) {

            // Image and Video have their own strings, and any other MediaType gets the generic
            // text.
            val text = when (mediaType) {
                MediaType.Image -> getString(R.string.re_complete_photo)
                MediaType.Video -> getString(R.string.re_complete_video)
                else -> getString(R.string.re_complete_other)
            }

            txtInformaton.text = text

            // Indices 0, 1 and 2 tie the continue text, back arrow and home icon to their actions.
            ThrottledClick.on(tvContinue).onClick(DownloadCompleteClickHandler(this@DownloadCompleteFragment, 0))
            ThrottledClick.on(imgBack).onClick(DownloadCompleteClickHandler(this@DownloadCompleteFragment, 1))
            ThrottledClick.on(imgHome).onClick(DownloadCompleteClickHandler(this@DownloadCompleteFragment, 2))
        }
    }

    /**
     * Pads the root by the combined system bar, keyboard and cutout insets. Returning CONSUMED
     * passes no insets on to child views.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout()
        ).apply {
            binding.root.setPadding(left, top, right, bottom)
        }

        return WindowInsetsCompat.CONSUMED
    }

    override fun onBackPressed() {
        // The banner is released before the interstitial is asked for. This method does not itself
        // navigate.
        LifecycleScopeProvider.releaseBannerAd(actionHandler, requireActivity(), "anchored_download_complete")
        LifecycleScopeProvider.showInterstitial(actionHandler, requireActivity(), "action_accept_exit_in_media")
    }

    fun backToHome() {
        if (isFromDetail) {
            // Pops down to the entry named by MediaFileDetailFragment's class name, keeping that
            // entry (flag 0). This only works if the detail screen was added to the back stack
            // under that exact name.
            parentFragmentManager.popBackStack(MediaFileDetailFragment::class.java.name, 0)
        } else {
            viewModel.goToHome()
        }
    }
}
