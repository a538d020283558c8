/*
 * Shows the scanned screenshots in a grid with AlbumHeader rows, and lets the user select, filter,
 * sort and delete them, then reports the space freed. Scanned items flow from the activity-scoped
 * MediaScanner into WelneZaViewModel. Its uiState feeds the adapter, the select-all box, the empty
 * text and the total, and MediaStore changes rerun loadData over the same items. Delete and back
 * both first ask for an interstitial, and the real work runs only when adManager.onAdsClosed
 * reports that placement. Selection changes reach MainViewModel through setHasSelectedItems, and
 * detail and completion screens are requested through its sendEvent.
 */
package welneza

import ads.loadBannerAd
import ads.preloadInterstitialAd
import ads.preloadNativeAd
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.core.view.isVisible
import app.cleanup.ShowObvoTec
import app.cleanup.ShowScreenshotDetail
import app.util.formatFileSize
import click.ViewClicks
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.customviews.recyclerview.NpaGridLayoutManager
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.AlbumHeader
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.databinding.FragmentWelneZaBinding
import com.elnetra.featuremain.ui.MainViewModel
import app.recovery.albumdetail.RecoveryFileAlbumDetailAdapter
import core.UiSuccess
import app.util.autoCleared
import dagger.hilt.android.AndroidEntryPoint
import app.background.BaseFragment
import app.cleanup.MediaScanner
import app.fragment.Screen
import display.screenWidth
import app.referrer.clicks
import app.referrer.hide
import app.referrer.show
import kotlin.math.roundToInt

@AndroidEntryPoint(BaseFragment::class)
class WelneZaFragment :
    Hilt_WelneZaFragment(R.layout.fragment_screenshot_remover, 6) {

    var isLoading = false
    /**
     * This value is shared by the filter-by-item and filter-by-size clicks, so opening either
     * dialog blocks both for 300 ms.
     */
    var lastTime: Long = 0L
    override val binding: FragmentWelneZaBinding by r_2.viewBinding(FragmentWelneZaBinding::bind)
    var recoveryAlbumDetailAdapter: RecoveryFileAlbumDetailAdapter by autoCleared()
    val photoGridViewModel by viewModels<WelneZaViewModel>()
    override val viewModel by activityViewModels<MainViewModel>()
    override val screen: Screen = Screen.WelneZa
    private val mediaScanner by activityViewModels<MediaScanner>()

    override fun setupViews() {
        binding.layoutFilterSortItem.show()
        binding.layoutToolbar.ivRight.hide()
        val params = binding.layoutToolbar.tvRight.layoutParams as ViewGroup.MarginLayoutParams
        // getDimension returns pixels as a float, which is rounded to the nearest whole pixel for
        // the margin.
        params.marginEnd = requireContext().resources.getDimension(R.dimen._16dp).roundToInt()
        // Assigning the params back makes the view request a new layout with the changed margin.
        binding.layoutToolbar.tvRight.layoutParams = params
        binding.tvSortItem.text = getString(R.string.all_sort_by_date)
        binding.layoutToolbar.tvTitle.text = getString(R.string.screenshot_title)
        binding.layoutToolbar.tvRight.text = getString(R.string.storage_delete)
    }

    override fun setupListeners() {

        binding.layoutToolbar.ivLeft.clicks {
            onBackPressed()
        }
        ViewClicks.of(binding.layoutToolbar.tvRight).onClick {
            // Nothing is deleted here; the onAdsClosed handler deletes the selection once this
            // placement's ad has closed.
            adManager.showInterstitial(requireActivity(), "action_delete")
        }

        val columns = resources.getInteger(R.integer.photo_grid_columns)

        val padding = resources.getDimensionPixelSize(R.dimen.item_spacing_horizontal)

        recoveryAlbumDetailAdapter = RecoveryFileAlbumDetailAdapter(imageLoader).apply {
            setHasStableIds(true)
            // The columns share the width with columns plus one gaps: for a 1080-pixel screen, 3
            // columns and 12-pixel spacing, (1080 - 4 * 12) / 3 = 344 pixels per cell, and integer
            // division drops any remainder.
            this.itemWidth = (requireActivity().screenWidth - (columns + 1) * padding) / columns
            this.onSelectionChanged = { _, _ ->
                updateSelectedCount()
            }
            this.onItemClick = { _, item ->
                updateSelectedCount()
                viewModel.sendEvent(ShowScreenshotDetail(item))
            }
            // A long click only refreshes the select-all box, not the selected count.
            this.onItemLongClick = { _, _ ->
                updateSelectAllState(recoveryAlbumDetailAdapter.currentList)
            }
        }

        binding.rvItem.apply {
            setHasFixedSize(true)
            adapter = recoveryAlbumDetailAdapter
            layoutManager = NpaGridLayoutManager(requireContext(), columns).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // A header fills the whole row by taking every span, while each file takes one
                    // span, so with 3 columns three files share a row.
                    override fun getSpanSize(position: Int): Int =
                        if (recoveryAlbumDetailAdapter.currentList[position] !is AlbumHeader) 1 else columns
                }
            }
            itemAnimator = DefaultItemAnimator()
        }
        binding.imgCheckSelectAll.setOnClickListener {
            // Passes the opposite of the box's current state to the adapter, then recounts the
            // selection.
            recoveryAlbumDetailAdapter.setSelectAll(!binding.imgCheckSelectAll.isSelected)
            updateSelectedCount()
        }

        binding.tvFilterItem.clicks {
            // Clicks less than 300 ms after the last accepted one are dropped: if a click was
            // accepted at 1000 ms, a click at 1250 ms is ignored and one at 1300 ms opens the
            // dialog.
            if (SystemClock.elapsedRealtime() - lastTime < 300) return@clicks
            lastTime = SystemClock.elapsedRealtime()
            DialogFilterItem.show(childFragmentManager)
        }

        binding.tvFilterSize.clicks {
            if (SystemClock.elapsedRealtime() - lastTime < 300) return@clicks
            lastTime = SystemClock.elapsedRealtime()
            DialogFilterSize.show(childFragmentManager)
        }


        binding.tvSortItem.clicks {
            // Sorting has no such 300 ms guard.
            DialogSortItem.show(childFragmentManager)
        }
    }

    override fun observeViewModels() {
        super.observeViewModels()
        r_2.collectWhenStarted(this, viewModel.refreshEvent) {
            // Rebinds every row on each refresh event.
            recoveryAlbumDetailAdapter.notifyDataSetChanged()
        }
        r_2.collectStateWhenStarted(this, mediaScanner.scannedItems) {
            // The items are set before loadData runs, because loadData filters and sorts whatever
            // list it holds at that moment.
            photoGridViewModel.items = it
            photoGridViewModel.loadData()
        }
        r_2.collectStateWhenStarted(this, photoGridViewModel.uiState) {
            if (it is UiSuccess) {
                recoveryAlbumDetailAdapter.submitList(it.items)
                updateSelectAllState(it.items)
                updateSelectedCount()
                binding.tvEmpty.isVisible = it.items.isEmpty()
                // The total shows the item count and the summed sizeFile of the shown list,
                // formatted by formatFileSize.
                binding.tvTotal.text = getString(
                    R.string.screenshot_total, it.items.size, it.items.sumOf { item -> item.sizeFile }.formatFileSize()
                )
            }
        }
        r_2.collectWhileAtLeast(this, mediaScanner.mediaStoreChanged, Lifecycle.State.STARTED) {
            // Reruns loadData on the items already held; the list itself changes only when
            // scannedItems emits.
            photoGridViewModel.loadData()
        }
        // The back or delete button's interstitial has ended (shown or not): back leaves; on
        // delete the selected screenshots go, and the completion screen shows the space freed.
        r_2.collectWhenStarted(this, adManager.onAdsClosed) { placeName ->
            if (placeName == "action_back_in_screenshot_remover") viewModel.onScreenReady()
            if (placeName != "action_delete") return@collectWhenStarted
            // Headers are left out, so only selected files go to deleteFiles; with none selected,
            // the handler stops before touching the view model.
            val selected = recoveryAlbumDetailAdapter.currentList.filter { it !is AlbumHeader && it.isSelected }
            if (selected.isEmpty()) return@collectWhenStarted
            // deleteFiles returns the freed amount, which ShowObvoTec then carries to the
            // completion screen.
            val freed = mediaScanner.deleteFiles(selected)
            viewModel.setHasSelectedItems(false)
            viewModel.sendEvent(ShowObvoTec(freed, false))
        }
        // The scan starts only after the scannedItems collector above has been set up.
        mediaScanner.loadScreenshots()
        r_2.collectWhenStarted(this, adManager.adStatus) {
            recoveryAlbumDetailAdapter.notifyDataSetChanged()
        }
        r_2.collectWhenStarted(this, adManager.adEvents) {
            loadAds()
        }
    }

    override fun onBackPressed() {
        // Back never pops the screen directly; leaving happens when this placement's ad closes and
        // onScreenReady runs.
        adManager.showInterstitial(requireActivity(), "action_back_in_screenshot_remover")
    }

    fun updateSelectedCount() {
        // Headers are never counted, and only whether the count is zero reaches the view model.
        val selectedCount =
            recoveryAlbumDetailAdapter.currentList.filter { it !is AlbumHeader }.count { it.isSelected }
        viewModel.setHasSelectedItems(selectedCount != 0)
    }

    fun updateSelectAllState(photos: List<ItemFile>) {
        // An empty list leaves the box unchecked rather than counting zero items as all selected.
        if (photos.isEmpty()) {
            binding.imgCheckSelectAll.isSelected = false
            return
        }
        // Selected only when no item is left unselected
        binding.imgCheckSelectAll.isSelected = photos.firstOrNull { !it.isSelected } == null
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout()
        )
        // The toolbar takes the top inset as content padding, and the root takes the sides and the
        // bottom, keyboard included.
        binding.layoutToolbar.setContentPadding(0, systemBars.top, 0, 0)
        binding.root.updatePadding(
            left = systemBars.left,
            right = systemBars.right,
            bottom = systemBars.bottom
        )
        return WindowInsetsCompat.CONSUMED
    }

    override fun loadAds() {
        adManager.loadBannerAd(requireActivity(), "anchored_screenshot_bottom")
        adManager.preloadNativeAd(requireActivity(), "anchored_view_detail_screenshot_inline")
        adManager.preloadNativeAd(requireActivity(), "anchored_view_detail_bottom")
        adManager.preloadNativeAd(requireActivity(), "anchored_screenshot_complete")
        // Both back placements and the delete placement are preloaded so that each can be ready
        // when it is asked for.
        adManager.preloadInterstitialAd(requireActivity(), "action_back_in_screenshot_remover")
        adManager.preloadInterstitialAd(
            requireActivity(),
            "action_back_in_screenshot_remover_complete"
        )
        adManager.preloadInterstitialAd(requireActivity(), "action_delete")
    }

}
