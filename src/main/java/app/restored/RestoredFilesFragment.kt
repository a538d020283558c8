/*
 * Shows one page of restored files for a single file type inside a restored-files host. The file
 * type comes in through newInstance, and the scan category comes from the parent host when there
 * is one. setupViews builds the adapter, layout manager and decoration for that type. The list
 * itself comes from selectionViewModel's storage state, which is collected only while the fragment
 * is resumed. Selection and removal go back to selectionViewModel, while open, scan and loading
 * events go through the view model shared with the parent. The scroll listener and adapter
 * observer are attached in onStart and detached in onStop.
 */
package app.restored

import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import app.activity.LaunchViewModel
import app.fragment.Screen
import app.restored.host.RestoredHostEvent
import dagger.hilt.android.AndroidEntryPoint
import app.background.BaseFragment
import app.decoration.GalleryFileItemDecoration
import app.decoration.ListFileItemDecoration
import app.dispatch.ItemSelectionViewModel
import app.fragment.FragmentArgumentDelegate
import app.fragment.StorageCategoryItem
import app.permission.AppPreferencesHolder as StoragePermissionRequester
import app.restored.host.RestoredHostViewModel
import app.util.autoCleared
import app.referrer.setOnSafeClickListener as setOnClickThrottleFirstListener
import app.referrer.visibleOrGone
import com.bumptech.glide.Glide
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.customviews.recyclerview.NpaGridLayoutManager
import com.elnetra.base.customviews.recyclerview.NpaLinearLayoutManager
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import com.elnetra.featuremain.databinding.FragmentRestoredBinding
import com.elnetra.featuremain.ui.MainViewModel

/**
 * Shows the restored files of one file type.
 */
@AndroidEntryPoint(BaseFragment::class)
class RestoredFilesFragment : Hilt_RestoredFilesFragment(R.layout.fragment_restored, 5) {

    var scrollOffset = 0
    private val storagePermissionRequester = StoragePermissionRequester()
    private var fileType: FileType by FragmentArgumentDelegate()
    private val selectionViewModel by viewModels<ItemSelectionViewModel>()
    /**
     * Assigned in setupViews; onStart, onStop and the storage collector read it, so they rely on
     * setupViews having run for the current view.
     */
    private var restoredFileAdapter: RestoredFileAdapter by autoCleared()
    private val scrollListener = ScrollListener(this)
    private val adapterDataObserver = AdapterObserver(this)
    override val binding: FragmentRestoredBinding by r_2.viewBinding(FragmentRestoredBinding::bind)
    /**
     * Scoped to the parent fragment, so every page under the same host shares it;
     * requireParentFragment throws if this fragment is not nested.
     */
    private val restoreViewModel by viewModels<RestoredHostViewModel>(ownerProducer = { requireParentFragment() })
    /**
     * Computed once, on first access; a parent that is not an AbsRestoredHostFragment gives
     * MEDIA_RESTORED_FILE whatever the file type.
     */
    val scanType: StorageCategoryItem by lazy {
        if (parentFragment is AbsRestoredHostFragment) {
            (parentFragment as AbsRestoredHostFragment).scanTypeOf(fileType)
        } else {
            StorageCategoryItem.MEDIA_RESTORED_FILE
        }
    }
    /**
     * Any scan category other than the three media ones resolves to R.string.empty.
     */
    private val title by lazy {
        when (scanType) {
            StorageCategoryItem.MEDIA_RESTORED_FILE -> R.string.scan_deleted_files
            StorageCategoryItem.MEDIA_RESTORED_PHOTO -> R.string.scan_deleted_photos
            StorageCategoryItem.MEDIA_RESTORED_VIDEO -> R.string.scan_deleted_videos
            else -> R.string.empty
        }
    }
    private val featureViewModel by activityViewModels<MainViewModel>()

    /**
     * The base class gets the parent-scoped restore view model, not a fragment-local one.
     */
    override val viewModel: LaunchViewModel
        get() = restoreViewModel

    override val screen = Screen.RestoredPager

    /**
     * Sets the title text.
     */
    fun updateTitle() = with(binding) {
        tvTitle.setText(title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both callbacks are empty, so neither a grant nor a "don't ask again" choice changes
        // anything on this page.
        storagePermissionRequester.register(
            this,
            appPreferences,
            onUserSelectDoNotShowAgain = {},
            permissionGranted = {}
        )
    }

    override fun onStart() {
        super.onStart()
        // Adding in onStart and removing in onStop keeps one registration per start; registering
        // the same adapter observer twice makes RecyclerView throw.
        binding.rvItems.addOnScrollListener(scrollListener)
        restoredFileAdapter.registerAdapterDataObserver(adapterDataObserver)
    }

    override fun onStop() {
        super.onStop()
        binding.rvItems.removeOnScrollListener(scrollListener)
        restoredFileAdapter.unregisterAdapterDataObserver(adapterDataObserver)
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // Loading states are skipped; each finished state replaces the adapter list and then tells
        // the host that this scan category's data is ready.
        r_2.collectAtState(this, selectionViewModel.storageState, Lifecycle.State.RESUMED) {
            if (!it.isLoading) {
                restoredFileAdapter.submitList(it.items)
                restoreViewModel.onStorageReady(scanType)
            }
        }
        // Opening an item is handled by the host, not by this page.
        r_2.collectWhenStarted(this, selectionViewModel.openEvents) { restoreViewModel.sendEvent(RestoredHostEvent.OpenFile(it)) }
        // The loading overlay is shown while the shared view model reports loading and hidden
        // otherwise.
        r_2.collectStateWhenStarted(this, restoreViewModel.loading) {
            binding.loading.root.visibleOrGone(it)
        }
    }

    override fun setupViews() {
        updateTitle()
        Glide.with(this)
            .load(R.drawable.ic_scan_item_not_found)
            .into(binding.ivNotFound)
        restoredFileAdapter = RestoredFileAdapter(
            appExecutors = appExecutors, adapterHelper = RestoredFileAdapterHelper()
        ).apply {
            lastPosition = -1
            // Stable ids require the adapter's getItemId to return the same id for the same item
            // across list updates.
            setHasStableIds(true)
            // The flag picks the call, so the same position goes to setSelectedItem when checked
            // and to unSelectedItem when cleared.
            onSelect = { position, isSelected ->
                when (isSelected) {
                    true -> selectionViewModel.setSelectedItem(position)
                    else -> selectionViewModel.unSelectedItem(position)
                }
            }
            onRemove = {
                selectionViewModel.removeItem(it)
            }
        }
        binding.rvItems.apply {
            setHasFixedSize(true)
            adapter = restoredFileAdapter
            // Photos and videos get grids sized from their own column resources; every other file
            // type gets a single-column linear list.
            layoutManager = when (fileType) {
                PhotoType -> {
                    val column = this@RestoredFilesFragment.resources.getInteger(R.integer.photo_grid_columns)
                    NpaGridLayoutManager(requireContext(), column)
                }
                VideoType -> {
                    val column = this@RestoredFilesFragment.resources.getInteger(R.integer.video_grid_columns)
                    NpaGridLayoutManager(requireContext(), column)
                }
                else -> {
                    NpaLinearLayoutManager(requireContext())
                }
            }
            // The decoration follows the same split: gallery spacing for the two grid types, and
            // list spacing built from two dimensions for everything else.
            addItemDecoration(
                when (fileType) {
                    PhotoType -> GalleryFileItemDecoration(
                        this@RestoredFilesFragment.resources.getDimensionPixelSize(R.dimen.item_spacing_horizontal)
                    )
                    VideoType -> GalleryFileItemDecoration(
                        this@RestoredFilesFragment.resources.getDimensionPixelSize(R.dimen.item_spacing_horizontal)
                    )
                    else -> ListFileItemDecoration(
                        this@RestoredFilesFragment.resources.getDimensionPixelSize(R.dimen._8dp),
                        this@RestoredFilesFragment.resources.getDimensionPixelSize(R.dimen.item_spacing_horizontal)
                    )
                }
            )
            itemAnimator = DefaultItemAnimator()
        }
        // Reuses the title strings, so the button label matches the page title; unknown categories
        // leave the button with empty text.
        binding.btnRecoverFileDeleted.text = when (scanType) {
            StorageCategoryItem.MEDIA_RESTORED_PHOTO -> getString(R.string.scan_deleted_photos)
            StorageCategoryItem.MEDIA_RESTORED_VIDEO -> getString(R.string.scan_deleted_videos)
            StorageCategoryItem.MEDIA_RESTORED_FILE -> getString(R.string.scan_deleted_files)
            else -> ""
        }
        // Clicks are throttled, and each accepted click starts a scan for this page's category.
        binding.btnRecoverFileDeleted.setOnClickThrottleFirstListener {
            restoreViewModel.startScan(scanType)
        }
    }

    fun isFullScreen(): Boolean = false

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Consuming the insets stops them from reaching this fragment's child views.
        return WindowInsetsCompat.CONSUMED
    }

    companion object {
        /**
         * The file type is set on the instance before it is returned, so fileType can be read once
         * the fragment is created.
         */
        fun newInstance(
            fileType: FileType
        ) = RestoredFilesFragment().apply { this.fileType = fileType }
    }

}
