/*
 * Shows the recovered files of one kind (photos, videos, or one album type) as a grid or list,
 * with size, duration and sort chips above it. Data flows from MediaScanner: setupHeader asks it
 * for the kind's files, an ItemsLoaded state hands them to AlbumDetailViewModel, and loadItems
 * there filters and sorts them into an EmptyState that the fragment submits to the adapter. Each
 * dialog writes one choice into AlbumDetailViewModel and calls loadItems again. Back shows an
 * interstitial, and only the matching ad event calls onScreenReady. Between onStart and onStop an
 * adapter observer scrolls to the top whenever the whole data set changes.
 */
package recovery.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.customviews.recyclerview.NpaGridLayoutManager
import com.elnetra.base.customviews.recyclerview.NpaLinearLayoutManager
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.AlbumType
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import com.elnetra.featuremain.databinding.FragmentAnalyticAlbumDetailBinding
import com.elnetra.featuremain.ui.MainViewModel
import app.recovery.albumdetail.RecoveryFileAlbumDetailAdapter
import display.ScreenUtils
import app.activity.EmptyState
import app.cleanup.ShowFileDetail
import app.sort.ItemsLoaded
import com.elnetra.featuremain.data.ItemFile
import dagger.hilt.android.AndroidEntryPoint
import dialog.FilterDurationDialog
import dialog.FilterSizeDialog
import dialog.SortItemDialog
import en.d0_2
import app.background.BaseFragment
import kotlin.math.roundToInt
import qk.k0_2
import app.cleanup.MediaScanner
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.referrer.hide
import app.referrer.onClick
import app.referrer.show

@AndroidEntryPoint(BaseFragment::class)
class AlbumDetailFragment : Hilt_AlbumDetailFragment(R.layout.fragment_analytic_album_detail, 17) {

    var isLoaded = false

    override val binding: FragmentAnalyticAlbumDetailBinding by r_2.viewBinding(FragmentAnalyticAlbumDetailBinding::bind)

    private val recoveryViewModel by viewModels<MediaScanner>()
    private val albumDetailViewModel by viewModels<AlbumDetailViewModel>()
    /**
     * Assigned in setupViews; onStart and onStop use it, so setupViews must run before the
     * fragment starts.
     */
    private var recoveryAlbumDetailAdapter: RecoveryFileAlbumDetailAdapter by d0_2.autoCleared(this)
    /**
     * fileType picks the title, the visible filter chips, the span count, the item width and the
     * layout manager.
     */
    var fileType by FragmentArgumentDelegate<FileType>()
    var albumType by FragmentArgumentDelegate<AlbumType>()
    /**
     * Only the whole-set change callback is overridden, so range inserts, removals and moves do
     * not scroll.
     */
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            binding.recyclerView.scrollToPosition(0)
        }
    }

    val featureViewModel by activityViewModels<MainViewModel>()
    override val viewModel get() = featureViewModel
    override val screen: Screen = Screen.AnalyticsAlbumDetail

    /**
     * Read once, after the fragment arguments are in place: photos get 3 columns, every other kind
     * 1.
     */
    private val spanCount by lazy {
        if (fileType == PhotoType) 3 else 1
    }

    fun setupHeader() {
        recoveryViewModel.collectAlbums(fileType, albumType)
        // Photos and videos are titled by fileType; any other fileType is titled by albumType, and
        // album types other than Apk, Audio and Document get the generic title.
        binding.toolbar.tvTitle.text = when (fileType) {
            PhotoType -> getString(R.string.all_photo)
            VideoType -> getString(R.string.all_video)
            else -> {
                when (albumType) {
                    AlbumType.Apk -> getString(R.string.all_apk)
                    AlbumType.Audio -> getString(R.string.all_audio)
                    AlbumType.Document -> getString(R.string.all_document)
                    else -> getString(R.string.all_other)
                }
            }
        }
        binding.layoutFilterSortItem.show()
        binding.toolbar.ivRight.hide()
        // The dimension comes back as a float in pixels and is rounded to whole pixels for the
        // margin.
        binding.toolbar.tvRight.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginEnd = requireContext().resources.getDimension(R.dimen._16dp).roundToInt()
        }
        binding.tvSortItem.text = getString(R.string.all_sort_by_date)
        // Photos offer only the size chip, videos only the duration chip, and other kinds neither.
        when (fileType) {
            PhotoType -> {
                binding.tvFilterDuration.hide()
                binding.tvFilterSize.show()
            }

            VideoType -> {
                binding.tvFilterDuration.show()
                binding.tvFilterSize.hide()
            }

            else -> {
                binding.tvFilterDuration.hide()
                binding.tvFilterSize.hide()
            }
        }
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // A file deleted elsewhere (the file detail): the kind's files are listed again.
        r_2.collectWhenStarted(this, featureViewModel.storageState) {
            recoveryViewModel.collectAlbums(fileType, albumType)
        }
        // Each rescan replaces the whole item list; loadItems then reapplies the filters and order
        // already chosen, so they survive a rescan.
        r_2.collectStateWhenStarted(this, recoveryViewModel.otherStateFlow) {
            if (it is ItemsLoaded) {
                albumDetailViewModel.items = it.items
                albumDetailViewModel.loadItems()
            }
        }
        r_2.collectStateWhenStarted(this, albumDetailViewModel.uiStateFlow) {
            // Loading states are ignored, so the previous list stays on screen until the new one
            // arrives; entries that are not ItemFile are dropped.
            if (it is EmptyState) recoveryAlbumDetailAdapter.submitList(it.items.filterIsInstance<ItemFile>())
        }
        r_2.collectWhenStarted(this, admobManager.adStateFlow) {
        }
        // The back interstitial has ended, shown or not: leave the album.
        r_2.collectWhenStarted(this, admobManager.adEventFlow) {
            // This placement name has to match the one passed in onBackPressed and preloaded in
            // logScreenEvents.
            if (it.adConfig.placeName == "action_back_in_album_detail") viewModel.onScreenReady()
        }
    }

    override fun setupViews() {
        setupHeader()
        binding.toolbar.ivLeft.onClick {
            onBackPressed()
        }
        val itemSpacing = resources.getDimensionPixelSize(R.dimen.item_spacing_horizontal)
        recoveryAlbumDetailAdapter = RecoveryFileAlbumDetailAdapter(imageLoader).apply {
            // Must be set before the adapter is attached at the recyclerView below, since
            // RecyclerView refuses stable-id changes once the adapter has observers.
            setHasStableIds(true)
            setHideThumbnailsMode(false)
            // Screen width minus one gap per column plus the outer gap, split evenly with integer
            // division: at 1080 px wide, 12 px spacing and 3 columns, (1080 - 4 * 12) / 3 = 344
            // px; with 1 column, 1080 - 24 = 1056 px.
            itemWidth = (ScreenUtils.getScreenWidth(requireActivity()) - ((spanCount + 1) * itemSpacing)) / spanCount
            onItemClick = { _, item ->
                viewModel.sendEvent(ShowFileDetail(item))
            }
        }
        binding.recyclerView.apply {
            setHasFixedSize(true)
            adapter = recoveryAlbumDetailAdapter
            // Both grid branches give every position one span, so photos fill 3 per row and
            // videos, with spanCount 1, sit one per row.
            layoutManager = if (fileType == PhotoType) {
                NpaGridLayoutManager(requireContext(), spanCount).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int = 1
                    }
                }
            } else if (fileType == VideoType) {
                NpaGridLayoutManager(requireContext(), spanCount).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int = 1
                    }
                }
            } else {
                NpaLinearLayoutManager(requireContext())
            }
            itemAnimator = DefaultItemAnimator()
        }
        // The item chip and the duration chip open the same dialog; only the fragment tag differs.
        binding.tvFilterItem.onClick { showDurationFilter("filter_item") }
        binding.tvFilterSize.onClick {
            FilterSizeDialog().apply {
                // The dialog opens with the current size choice preselected.
                selectedSize = albumDetailViewModel.sizeFilter
                onSizeSelected = { size ->
                    albumDetailViewModel.sizeFilter = size
                    albumDetailViewModel.loadItems()
                }
            }.show(childFragmentManager, "filter_size")
        }
        binding.tvFilterDuration.onClick { showDurationFilter("filter_duration") }
        binding.tvSortItem.onClick {
            SortItemDialog().apply {
                selectionListener = { order ->
                    albumDetailViewModel.viewMode = order
                    albumDetailViewModel.loadItems()
                }
            }.show(childFragmentManager, "sort_item")
        }
    }

    /** The time-span sheet of the date and duration chips; the span picked narrows the list. */
    private fun showDurationFilter(tag: String) {
        FilterDurationDialog().apply {
            selectionListener = { duration ->
                albumDetailViewModel.durationFilter = duration
                albumDetailViewModel.loadItems()
            }
        }.show(childFragmentManager, tag)
    }

    /**
     * The toolbar arrow and system back both end here; the screen is not popped directly but waits
     * for the ad event handled in observeViewModels.
     */
    override fun onBackPressed() {
        admobManager.showAd(requireActivity(), "action_back_in_album_detail")
    }

    override fun onStart() {
        super.onStart()
        // Registered on start and removed on stop, so each start adds exactly one registration and
        // scrolling happens only while the fragment is visible.
        recoveryAlbumDetailAdapter.registerAdapterDataObserver(adapterDataObserver)
    }

    override fun onStop() {
        super.onStop()
        recoveryAlbumDetailAdapter.unregisterAdapterDataObserver(adapterDataObserver)
    }

    override fun logScreenEvents() {
        requireActivity().run {
            // Preloads the same placement that onBackPressed later shows.
            k0_2.preloadInterstitial(admobManager, this, "action_back_in_album_detail")
        }
        requireActivity().run {
            k0_2.preloadNativeAd(admobManager, this, "anchored_view_detail_inline", 0, 28)
        }
        requireActivity().run {
            k0_2.preloadNativeAd(admobManager, this, "anchored_view_detail_bottom", 0, 28)
        }
    }

    /**
     * The toolbar takes the top inset as content padding and the root takes the side and bottom
     * insets, with the keyboard included in the bottom; returning CONSUMED keeps child views from
     * applying the same insets a second time.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.displayCutout()
        )
        binding.toolbar.setContentPadding(0, insets.top, 0, 0)
        binding.root.updatePadding(
            left = insets.left,
            right = insets.right,
            bottom = insets.bottom
        )
        return WindowInsetsCompat.CONSUMED
    }

    companion object

}
