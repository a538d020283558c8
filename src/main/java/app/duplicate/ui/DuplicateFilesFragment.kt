/*
 * Screen that lists duplicate files in a grid, with each group under an album header, and lets the
 * user mark files for deletion. setupViews wires the toolbar, filter and chip handlers and builds
 * the adapter and grid. It starts the duplicate scan only while the screen's state is still
 * Loading. observeViewModels then feeds scan, photo, action and ad events into DuplicateCallback.
 * Marks live on the adapter's items: SelectionUpdateCoroutine sets them, and updateSelectionCount
 * turns their count into banner visibility.
 */
package app.duplicate.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DefaultItemAnimator
import app.background.BaseFragment
import callback.FragmentCallback
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.customviews.recyclerview.NpaGridLayoutManager
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.AlbumHeader
import com.elnetra.featuremain.databinding.FragmentDuplicateBinding
import com.elnetra.featuremain.ui.MainViewModel
import app.recovery.albumdetail.RecoveryFileAlbumDetailAdapter
import device.isTablet
import device.lockOrientation
import device.screenWidth
import app.referrer.setOnSafeClickListener as clickWithDebounce
import app.referrer.hide
import kotlin.math.roundToInt
import app.activity.UiState
import app.cleanup.MediaScanner
import app.cleanup.ScanDuplicatesJob
import app.fragment.Screen
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import tooltip.TooltipHelper
import app.util.autoCleared

/**
 * Hilt generates the Hilt_DuplicateFilesFragment base, which extends BaseFragment; the layout id
 * is passed up to it.
 */
@AndroidEntryPoint(BaseFragment::class)
class DuplicateFilesFragment : Hilt_DuplicateFilesFragment(
    R.layout.fragment_duplicate, 19
) {

    /**
     * Scoped to this fragment, so its uiState survives a recreated view, and the Loading check in
     * setupViews sees the earlier result.
     */
    val duplicatesViewModel by viewModels<DuplicatesViewModel>()
    /**
     * Assigned in setupViews; updateSelectionCount and SelectionUpdateCoroutine read its
     * currentList.
     */
    var recoveryAlbumDetailAdapter: RecoveryFileAlbumDetailAdapter by autoCleared()
        private set
    /**
     * Activity-scoped, so the scan it runs and its scanState and photoState are shared with other
     * fragments of the same activity.
     */
    val filesViewModel by activityViewModels<MediaScanner>()
    override val binding by r_2.viewBinding(FragmentDuplicateBinding::bind)
    val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * The base class's viewModel is the activity's MainViewModel; SelectionUpdateCoroutine loads
     * the duplicate groups through it.
     */
    override val viewModel get() = mainViewModel
    override val screen = Screen.Duplicate
    var hasPendingUpdate: Boolean = false
    var anchorId = 0L

    override fun setupViews() {
        binding.toolbar.ivLeft.clickWithDebounce(DuplicateClickHandler(this, 0))
        TooltipHelper.attach(binding.toolbar.tvRight).show(DuplicateClickHandler(this, 1))
        binding.tvFilterItem.clickWithDebounce(DuplicateClickHandler(this, 3))
        binding.tvFilterSize.clickWithDebounce(DuplicateClickHandler(this, 4))
        // The chip is checked before its listener is attached, so this initial state does not run
        // handler 2.
        binding.chipAll.isChecked = true
        binding.chipAll.setOnCheckedChangeListener(DuplicateClickHandler(this, 2))
        binding.toolbar.tvTitle.setText(R.string.duplicate_title)
        binding.toolbar.tvRight.setText(R.string.duplicate_delete)
        configureTvRight()

        // Example: a 1080 px screen, 3 columns and 12 px spacing give (1080 - 4 * 12) / 3 = 344 px
        // per cell; integer division drops any remainder.
        val spanCount = resources.getInteger(R.integer.photo_grid_columns)
        val spacing = resources.getDimensionPixelSize(R.dimen.item_spacing_horizontal)

        val albumAdapter = RecoveryFileAlbumDetailAdapter(imageLoader)
        // Stable ids let findViewHolderForItemId find a cell by header or file id, as
        // SelectionUpdateCoroutine does.
        albumAdapter.setHasStableIds(true)
        // Cell width: screen width minus the spacing around all columns, split over the columns.
        albumAdapter.itemSize = (requireActivity().screenWidth() - (spanCount + 1) * spacing) / spanCount
        albumAdapter.onClickItem = DuplicateCallback(this, 6)
        albumAdapter.onLongClickItem = DuplicateCallback(this, 7)
        albumAdapter.onHeaderSelect = FragmentCallback(this, 5)
        albumAdapter.onSelectionChanged = DuplicateCallback(this, 10)
        recoveryAlbumDetailAdapter = albumAdapter

        binding.recyclerView.run {
            setHasFixedSize(true)
            adapter = recoveryAlbumDetailAdapter
            requireContext()
            layoutManager = NpaGridLayoutManager(spanCount).apply {
                spanSizeLookup = GridSpanSizeLookup(this@DuplicateFilesFragment, spanCount)
            }
            itemAnimator = DefaultItemAnimator()
        }
        // The scan runs once for this screen; a view made again shows its result.
        if (duplicatesViewModel.uiState.value is UiState.Loading) {
            // Launched in the activity-scoped model's scope, so the scan keeps running if this
            // view is destroyed; its progress comes back through scanState.
            filesViewModel.viewModelScope.launch { ScanDuplicatesJob(filesViewModel)() }
        }
    }

    /**
     * The top inset pads the toolbar's content, while the sides and bottom pad the root, whose own
     * top padding is kept; returning CONSUMED stops child views from applying the same insets
     * again.
     */
    override fun onApplyWindowInsets(
        v: View, windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Bars, keyboard and cutout are queried as one type, so each side gets the largest of
        // their insets.
        val safeInsets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout()
        )

        binding.toolbar.setContentPadding(
            0,
            safeInsets.top,
            0,
            0
        )

        binding.root.setPadding(
            safeInsets.left,
            binding.root.paddingTop,
            safeInsets.right,
            safeInsets.bottom
        )

        return WindowInsetsCompat.CONSUMED
    }

    /**
     * The text action takes the icon's place: the icon is hidden and the text gets a 16dp end
     * margin, rounded to whole pixels.
     */
    fun configureTvRight() {
        binding.toolbar.ivRight.hide()
        binding.toolbar.tvRight.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginEnd = requireContext().resources.getDimension(R.dimen._16dp).roundToInt()
        }
    }

    /**
     * Headers are left out, so only marked files count. Example: 2 headers and 5 files with 2
     * marked give 2, and the banner is shown; with none marked it is hidden.
     */
    fun updateSelectionCount() {
        val count =
            recoveryAlbumDetailAdapter.currentList.filter { it !is AlbumHeader }.count { it.hasPendingUpdate }
        if (count == 0) mainViewModel.setBannerVisible(false)
        else mainViewModel.setBannerVisible(true)
    }

    override fun observeViewModels() {
        // The base class's collectors are set up first; the calls below add this screen's flows,
        // each to a numbered DuplicateCallback.
        super.observeViewModels()
        r_2.collectWhenStarted(this, mainViewModel.actionEvents, DuplicateCallback(this, 8))
        r_2.collectStateWhenStarted(this, filesViewModel.scanState, DuplicateCallback(this, 9))
        r_2.collectStateWhenStarted(this, duplicatesViewModel.uiState, DuplicateCallback(this, 0))
        r_2.collectWhileAtLeast(this, filesViewModel.photoState, Lifecycle.State.STARTED, DuplicateCallback(this, 1))
        r_2.collectWhenStarted(this, adsManager.bannerEvents, DuplicateCallback(this, 2))
        r_2.collectWhenStarted(this, adsManager.interstitialEvents, DuplicateCallback(this, 3))
    }

    override fun onBackPressed() {
        // The placement key matches one that loadAds requests.
        adsManager.showInterstitial(requireActivity(), "action_back_in_duplicate_files")
    }

    /**
     * Requests every placement this screen may show, including the back and delete interstitials.
     */
    override fun loadAds() {
        adsManager.loadBanner(requireActivity(), "anchored_duplicate_bottom")
        adsManager.loadNative(requireActivity(), "anchored_view_detail_duplicate_inline")
        adsManager.loadNative(requireActivity(), "anchored_view_detail_bottom")
        adsManager.loadNative(requireActivity(), "anchored_duplicate_complete")
        adsManager.loadInterstitial(requireActivity(), "action_back_in_duplicate_files")
        adsManager.loadInterstitial(requireActivity(), "action_back_in_duplicate_files_complete")
        adsManager.loadInterstitial(requireActivity(), "action_delete")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only tablets get lockOrientation once the view is gone.
        if (requireActivity().isTablet()) {
            requireActivity().lockOrientation()
        }
    }
}
