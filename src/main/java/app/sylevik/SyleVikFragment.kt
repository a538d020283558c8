/*
 * Shows a storage breakdown list, fed from the MediaScanner and MainViewModel shared with the
 * activity, with a loading overlay and ads. observeViewModels starts a measurement at once and
 * again whenever MainViewModel's storageState emits, and each non-null result is submitted to the
 * adapter that setupViews creates. List clicks other than ScanEvents.None go to
 * handleBaseScanEvent, and back from the toolbar or system asks the ad manager for the back
 * interstitial.
 */
package app.sylevik

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import app.background.BaseFragment
import app.fragment.Screen
import app.cleanup.MediaScanner
import app.referrer.safeClick
import com.elnetra.android.R
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.customviews.recyclerview.NpaLinearLayoutManager
import com.elnetra.featuremain.databinding.FragmentSyleVikBinding
import com.elnetra.featuremain.ui.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import en.d0_2
import qk.k0_2

@AndroidEntryPoint(BaseFragment::class)
class SyleVikFragment : Hilt_SyleVikFragment(R.layout.fragment_analytics_storage, 15) {

    /**
     * activityViewModels shares both models with the activity, so scan results and state outlive
     * this fragment.
     */
    private val storageViewModel by activityViewModels<MediaScanner>()
    private val analyticsViewModel by activityViewModels<MainViewModel>()

    private val currentScreen = Screen.Analytics
    override val screen: Screen get() = currentScreen
    override val viewModel: MainViewModel get() = analyticsViewModel

    private var analyzeStorageAdapter: AnalyzeStorageAdapter by d0_2.autoCleared(this)

    override val binding: FragmentSyleVikBinding by r_2.viewBinding(FragmentSyleVikBinding::bind)

    override fun observeViewModels() {
        super.observeViewModels()
        r_2.collectStateWhileStarted(this, storageViewModel.loadingState) { isLoading ->
            showLoading(isLoading, "DELETE_ALBUM_LOADING")
        }
        r_2.collectWhenStarted(this, adManager().interstitialEventsFlow) { ads -> onAdEvent(ads) }
        r_2.collectWhenStarted(this, adManager().bannerEventsFlow) { ads -> onAdEvent(ads) }
        // The volume and its kinds of files, measured again whenever files on storage changed.
        r_2.collectWhenStarted(this, storageViewModel.volumeStorage) { volume -> volume?.let(analyzeStorageAdapter::submit) }
        // Any emission triggers a new measurement; the emitted value itself is not used.
        r_2.collectWhenStarted(this, analyticsViewModel.storageState) { storageViewModel.loadVolumeStorage() }
        // Started directly so a measurement runs without waiting for storageState to emit.
        storageViewModel.loadVolumeStorage()
    }

    override fun onBackPressed() {
        // Only the interstitial for the action_back_in_storage placement, preloaded in
        // logScreenEvents, is requested; this method calls no navigation itself.
        adManager().showInterstitialAd(requireActivity(), "action_back_in_storage")
    }

    override fun setupViews() {
        with(binding) {
            analyzeStorageAdapter =
                AnalyzeStorageAdapter(appConfig(), requireContext())
                    .apply {
                        setHasStableIds(true)
                        onItemClickListener = { event ->
                            when (event) {
                                is ScanEvents.None -> {}
                                else -> {
                                    handleBaseScanEvent(event, adManager())
                                }
                            }
                        }
                    }
            binding.layoutToolbar.tvTitle.text = getString(R.string.storage_title)
            binding.layoutToolbar.ivLeft.safeClick {
                onBackPressed()
            }
            rvMemory.apply {
                // False because the list's size follows its content.
                setHasFixedSize(false)
                adapter = analyzeStorageAdapter
                requireContext()
                layoutManager = NpaLinearLayoutManager(requireContext())
                addItemDecoration(VerticalMarginItemDecoration(requireContext(), R.dimen.memory_item_decoration))
            }
        }
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val systemWindowInsets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout()
        )
        binding.layoutToolbar.setContentPadding(0, systemWindowInsets.top, 0, 0)
        // The toolbar takes only the top inset and the root the sides and bottom, including the
        // keyboard and cutout; CONSUMED keeps children from receiving them again.
        binding.root.updatePadding(
            left = systemWindowInsets.left,
            right = systemWindowInsets.right,
            bottom = systemWindowInsets.bottom
        )
        return WindowInsetsCompat.CONSUMED
    }

    override fun logScreenEvents() {
        // Loads rather than logs: an anchored banner for this screen, the back interstitials for
        // this screen and album detail, and a native ad for album detail.
        k0_2.loadAd(adManager(), requireActivity(), "anchored_analyze_storage_bottom", 0, 12)
        k0_2.preloadInterstitial(adManager(), requireActivity(), "action_back_in_storage")
        k0_2.preloadInterstitial(adManager(), requireActivity(), "action_back_in_album_detail")
        k0_2.preloadNativeAd(adManager(), requireActivity(), "anchored_recovery_album_detail_bottom", 0, 28)
    }
}
