/*
 * Shows one album of recovered files as a grid or a list, lets the user select files and restore
 * them, and places ads around the back and restore actions. setupViews builds the adapter, the
 * layout manager and the click handlers, then asks selectionViewModel to show the album from
 * fileActionViewModel.dataSource. observeViewModels then feeds the filtered list into
 * recoveryViewModel and the adapter, keeps the select-all state and the selection count current,
 * and turns restore progress and completion into events on fileActionViewModel. Three view models
 * belong to the parent fragment and are shared with it, while MainViewModel belongs to the
 * activity. Back and restore taps first go through actionHandler, and they carry on only when
 * onAdsClosed reports their place name.
 */
package app.recovery.albumdetail

import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import ui.recovery.album.BaseFragment
import app.activity.LaunchViewModel
import app.recovery.ItemEvent
import app.recovery.OpenFileFullEvent
import app.recovery.PreviewViewModel
import app.recovery.ProgressEvent
import app.cleanup.MediaScanner
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.customviews.recyclerview.NpaGridLayoutManager
import com.elnetra.base.customviews.recyclerview.NpaLinearLayoutManager
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.AlbumHeader
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import com.elnetra.featuremain.ui.MainViewModel
import com.elnetra.featuremain.databinding.FragmentRecoveryAlbumDetailBinding
import display.screenWidth
import effects.PressEffect
import en.d0_2
import app.referrer.onClick as click
import app.referrer.hide
import app.referrer.show
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.roundToInt

@AndroidEntryPoint(app.background.BaseFragment::class)
class RecoveryAlbumDetailFragment : Hilt_RecoveryAlbumDetailFragment(
    R.layout.fragment_recovery_album_detail,
    2,
) {

    override val binding: FragmentRecoveryAlbumDetailBinding by r_2.viewBinding { fragmentView ->
        FragmentRecoveryAlbumDetailBinding.bind(fragmentView.requireView())
    }

    private val featureViewModel: MainViewModel by activityViewModels()

    /**
     * Scoped to the parent fragment, like selectionViewModel and fileActionViewModel, so this
     * state outlives this fragment's view and is shared with the parent; requireParentFragment
     * throws when there is no parent fragment.
     */
    val recoveryViewModel: MediaScanner by viewModels(ownerProducer = { requireParentFragment() })

    val selectionViewModel: FileFilterViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Assigned in setupViews and read by onStart, onStop, the collectors and the click handlers,
     * so it must be set before any of them run.
     */
    var recoveryAlbumDetailAdapter: RecoveryFileAlbumDetailAdapter by d0_2.autoCleared(this)

    /**
     * Mirrors the latest selectAllFlow value, so a click on the select-all button can ask for the
     * opposite value.
     */
    private var selectAllChecked = false
    private var hideThumbnailsChecked = false

    /**
     * Becomes the toolbar title in setupToolbar.
     */
    var albumName: String by FragmentArgumentDelegate()

    /**
     * Registered on the adapter only between onStart and onStop.
     */
    private val dataObserver = RecoveryAlbumDataObserver(this)

    val fileActionViewModel: PreviewViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * The base class gets the same parent-scoped view model that receives this screen's item,
     * progress and open events.
     */
    override val viewModel: LaunchViewModel get() = fileActionViewModel

    /**
     * Computed once on first use from fileType, so photos, videos and every other type each report
     * a different screen.
     */
    override val screen: Screen by lazy {
        when (fileType) {
            PhotoType -> Screen.RecoveryAlbumPhoto
            VideoType -> Screen.RecoveryAlbumVideo
            else -> Screen.RecoveryAlbumOther
        }
    }

    /**
     * Read once from the flow's current value; later emissions of fileTypeFlow do not change this
     * fragment's type, screen, span count or toolbar.
     */
    val fileType: FileType by lazy {
        recoveryViewModel.fileTypeFlow.value
    }
    /**
     * Number of grid columns. Any type other than photo or video gets 1 and is shown with a linear
     * list instead of a grid.
     */
    val spanCount by lazy {
        when (fileType) {
            PhotoType -> 3
            VideoType -> 2
            else -> 1
        }
    }

    companion object

    /**
     * Fills in the title and the right-hand select text, then shows only the filters that fit the
     * type. Photos get the size filter (m), videos get the duration filter (k), and other types
     * get neither.
     */
    fun setupToolbar() {
        binding.j.tvTitle.text = albumName
        binding.e.show()
        binding.j.ivRight.hide()
        val layoutParams =
            binding.j.tvRight.layoutParams as ViewGroup.MarginLayoutParams
        // Converts the 16dp dimension to whole pixels, for example 16 × 2.75 = 44 on a display
        // with that density.
        layoutParams.marginEnd =
            requireContext().resources.getDimension(R.dimen._16dp).roundToInt()
        binding.j.tvRight.layoutParams = layoutParams
        binding.j.tvRight.setText(R.string.recovery_select)
        binding.q.text = getString(R.string.all_sort_by_date)
        when (fileType) {
            PhotoType -> {
                binding.f.show()
                binding.k.hide()
                binding.m.show()
            }

            VideoType -> {
                binding.f.hide()
                binding.k.show()
                binding.m.hide()
            }

            else -> {
                // isSelectable is read only here, and setupToolbar runs only from setupViews, so
                // later changes to selection mode do not redo this branch.
                if (fileActionViewModel.isSelectable) {
                    binding.f.show()
                    binding.o.hide()
                } else {
                    binding.f.hide()
                }
                binding.k.hide()
                binding.m.hide()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister call in onStop, so a stop and a restart never leave the
        // observer registered twice.
        recoveryAlbumDetailAdapter.registerAdapterDataObserver(dataObserver)
    }

    override fun onStop() {
        super.onStop()
        recoveryAlbumDetailAdapter.unregisterAdapterDataObserver(dataObserver)
    }

    /**
     * Requests the banner and the two view-detail placements and registers three back-intercept
     * place names. action_restore_file and action_back_in_album_detail must match the names passed
     * to showInterstitial and checked in onAdsClosed.
     */
    override fun loadAds() {
        actionHandler.loadAndShowAd(
            requireActivity(),
            "anchored_recovery_album_detail_bottom"
        )
        actionHandler.registerBackInterceptor(
            requireActivity(),
            "action_back_in_album_detail"
        )
        actionHandler.registerBackInterceptor(
            requireActivity(),
            "action_restore_file"
        )
        actionHandler.registerBackInterceptor(
            requireActivity(),
            "action_open_restored_files_in_restore_success"
        )
        actionHandler.loadAndShowInterstitial(
            requireActivity(),
            "anchored_view_detail_inline"
        )
        actionHandler.loadAndShowInterstitial(
            requireActivity(),
            "anchored_view_detail_bottom"
        )
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // Each idleState emission while the fragment is started turns selection mode off.
        r_2.collectWhileAtLeast(this, featureViewModel.idleState, Lifecycle.State.STARTED) {
            fileActionViewModel.setSelectable(false)
        }
        // A change in scanState recounts the selected files from the adapter's current list.
        r_2.collectStateWhenStarted(this, fileActionViewModel.scanState) {
            updateSelectionCount()
        }
        // Leaves the button alone when it already shows this state. selectAllChecked keeps the
        // last value so the click handler can send its opposite.
        r_2.collectStateWhenStarted(this, recoveryViewModel.selectAllFlow) { isChecked ->
            selectAllChecked = isChecked
            if (binding.p.isSelected == isChecked) return@collectStateWhenStarted
            binding.p.isSelected = isChecked
        }
        r_2.collectStateWhenStarted(this, selectionViewModel.itemCountFlow) { list ->
            updateSelectAllState(list)
        }
        r_2.collectWhenStarted(this, recoveryViewModel.filesFlow) { list ->
            recoveryAlbumDetailAdapter.submitList(list)
        }
        // The list is hidden while loading and shown again once loading ends.
        r_2.collectWhileAtLeast(this, recoveryViewModel.loadingFlow, Lifecycle.State.STARTED) { isLoading ->
            if (isLoading) {
                binding.h.hide()
            } else {
                binding.h.show()
            }
        }
        r_2.collectWhenStarted(this, actionHandler.nativeEvents) {
        }
        r_2.collectWhenStarted(this, actionHandler.bannerEvents) {
        }
        // The album picked on the album list, filtered and sorted here, is the list shown and
        // restored from; the filter and sort buttons open their sheets.
        r_2.collectStateWhenStarted(this, selectionViewModel.itemCountFlow) { list -> recoveryViewModel.showFiles(list) }
        r_2.collectWhenStarted(this, selectionViewModel.sheets) { sheet -> showFilterSheet(sheet) }
        // A restore shows its progress in the host's dialog and ends on the restore-complete screen.
        r_2.collectWhenStarted(this, recoveryViewModel.restoreEvents) { fileActionViewModel.sendEvent(ProgressEvent(it.progress)) }
        r_2.collectStateWhenStarted(this, recoveryViewModel.recoveryDone) { done ->
            if (done) {
                // Resets the flag before acting, so the collector seeing true again after a
                // restart does not repeat the completion.
                recoveryViewModel.setRecoveryDone(false)
                // The open album drops the restored files too (kept for when its view is made again).
                selectionViewModel.dropGoneFiles()
                // Assigned before the event is sent, so whatever handles OpenFileFullEvent can
                // read the updated folder.
                fileActionViewModel.dataSource = selectionViewModel.currentFolder
                fileActionViewModel.sendEvent(OpenFileFullEvent(fileType))
            }
        }
        // Every ad request ends here, shown or not; the restore and the way back go on after theirs.
        r_2.collectWhenStarted(this, actionHandler.onAdsClosed) { placeName ->
            when (placeName) {
                "action_restore_file" -> restoreSelectedFiles()
                "action_back_in_album_detail" -> fileActionViewModel.onScreenReady()
            }
        }
    }

    /**
     * Does not navigate by itself. When onAdsClosed reports action_back_in_album_detail, it calls
     * onScreenReady.
     */
    override fun onBackPressed() {
        actionHandler.showInterstitial(requireActivity(), "action_back_in_album_detail")
    }

    /**
     * Takes only selected rows and leaves out AlbumHeader rows. If nothing is selected, startScan
     * still gets an empty list.
     */
    fun restoreSelectedFiles() {
        val safe = recoveryAlbumDetailAdapter.currentList.filter { it.isSelected && it !is AlbumHeader }
        recoveryViewModel.startScan(
            fileType = fileType,
            files = safe,
            isCompressed = false
        )
    }

    override fun setupViews() {
        binding.j.ivLeft.click { onBackPressed() }
        // Each tap flips selection mode.
        PressEffect.with(binding.j.tvRight).setOnClickListener {
            fileActionViewModel.setSelectable(!fileActionViewModel.isSelectable)
        }
        val spaceDecoration = resources.getDimensionPixelSize(R.dimen.item_spacing_horizontal)
        // Item width example: a 1080px screen, 8px spacing and 3 photo columns give (1080 − 4 × 8)
        // / 3 = 1048 / 3 = 349px, with integer division dropping the remainder.
        recoveryAlbumDetailAdapter = RecoveryFileAlbumDetailAdapter(requireContext()).apply {
            // Stable ids let the item animator match rows across submitList calls.
            setHasStableIds(true)
            // Screen width shared by spanCount columns with spacing on both sides of each column.
            itemWidth = (requireActivity().screenWidth - (spanCount + 1) * spaceDecoration) / spanCount
            // A tap toggles an item in selection mode, and otherwise opens its preview.
            onItemClick = { _, item ->
                if (fileActionViewModel.isSelectable) {
                    // Selecting goes through the view model rather than the adapter;
                    // onSelectionChanged then recounts.
                    fileActionViewModel.triggerSelectionTransition(item)
                } else {
                    fileActionViewModel.sendEvent(ItemEvent(item))
                }
            }
            // A long press turns selection mode on and selects the pressed item in one step.
            onItemLongClick = { _, item ->
                fileActionViewModel.setSelectable(true)
                fileActionViewModel.triggerSelectionTransition(item)
            }
            onSelectionChanged = { _, _ ->
                updateSelectionCount()
            }
        }
        // The recycler gets a fixed size, this adapter and a layout manager chosen by file type.
        binding.h.apply {
            setHasFixedSize(true)
            adapter = recoveryAlbumDetailAdapter
            layoutManager = when (fileType) {
                PhotoType -> {
                    NpaGridLayoutManager(
                        requireContext(), spanCount
                    ).apply {
                        // Album headers take the whole row.
                        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            // getOrNull gives null for a position past the current list, so that
                            // position takes a single span instead of throwing.
                            override fun getSpanSize(position: Int): Int =
                                if (recoveryAlbumDetailAdapter.currentList.getOrNull(position) is AlbumHeader) spanCount else 1
                        }
                    }
                }

                VideoType -> {
                    NpaGridLayoutManager(
                        requireContext(), spanCount
                    ).apply {
                        // Album headers take the whole row.
                        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int =
                                if (recoveryAlbumDetailAdapter.currentList.getOrNull(position) is AlbumHeader) spanCount else 1
                        }
                    }
                }

                else -> {
                    // A single column needs no span lookup, so headers and files share the same
                    // row layout.
                    NpaLinearLayoutManager(requireContext())
                }
            }
            itemAnimator = DefaultItemAnimator()
        }
        // Sends the opposite of the last selectAllFlow value, not the opposite of the view's own
        // isSelected.
        binding.p.setOnClickListener { recoveryViewModel.selectAll(!selectAllChecked) }
        binding.l.click { selectionViewModel.filterByItem() }
        binding.m.click { selectionViewModel.filterBySize() }
        binding.k.click { selectionViewModel.filterByDuration() }
        binding.q.click { selectionViewModel.sort() }
        // Restoring waits for the interstitial; onAdsClosed with action_restore_file then calls
        // restoreSelectedFiles.
        binding.c.click { actionHandler.showInterstitial(requireActivity(), "action_restore_file") }
        binding.i.setOnCheckedChangeListener { _, isChecked ->
            hideThumbnailsChecked = isChecked
            // The adapter redraws its rows with or without thumbnails to match the switch.
            recoveryAlbumDetailAdapter.setHideThumbnailsMode(isChecked)
        }
        // Runs after the adapter and layout manager exist, so the list this produces has somewhere
        // to go.
        selectionViewModel.showAlbum(fileActionViewModel.dataSource, fileType)
        setupToolbar()
    }

    /**
     * The toolbar takes the top inset as content padding and the root takes the left, right and
     * bottom insets. Because the IME is included, an open keyboard raises the bottom padding.
     * Returning CONSUMED stops child views from applying the same insets again.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets =
            windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.displayCutout())

        binding.j.setContentPadding(
            0,
            insets.top,
            0,
            0,
        )

        with(binding.root) {
            updatePadding(
                left = insets.left,
                right = insets.right,
                bottom = insets.bottom,
            )
        }

        return WindowInsetsCompat.CONSUMED
    }

    fun updateSelectAllState(itemList: List<ItemFile>) {
        // all on an empty list is true, so this early return keeps the select-all button
        // unselected for an empty album.
        if (itemList.isEmpty()) {
            binding.p.isSelected = false
            return
        }
        val isAllSelected = itemList.all { it.isSelected }
        binding.p.isSelected = isAllSelected
    }

    fun updateSelectionCount() {
        // Headers are left out so the count covers files only. Zero selected reports false; any
        // other count reports true, for example 3 of 5 gives (3, true).
        val validItems = recoveryAlbumDetailAdapter.currentList.filterNot { it is AlbumHeader }
        val selectionCount = validItems.count { it.isSelected }
        if (selectionCount == 0) {
            fileActionViewModel.setSelectionCount(0, false)
        } else {
            fileActionViewModel.setSelectionCount(selectionCount, true)
        }
    }

}
