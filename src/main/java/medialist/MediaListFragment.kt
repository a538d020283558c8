/*
 * Shows a filterable media list with select-all, download and delete actions, backed by a
 * MessageHostViewModel that belongs to an ancestor fragment. setupViews builds the adapter, its
 * item decoration and every click handler. observeViewModels then feeds the view model's media
 * list into the adapter and toggles the empty layout. The current selection lives in the adapter's
 * mediaItemsList. The download and delete buttons follow the selection and the pending-media flow,
 * and any media event disables them.
 */
package medialist

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.customviews.recyclerview.NpaLinearLayoutManager
import com.elnetra.featuremain.data.MediaType
import actions.show
import com.elnetra.android.databinding.FragmentMediaListBinding
import dialog.ConfirmDialogBuilder
import dialog.FilterDateDialog
import dialog.FilterMediaDialog
import app.pellemex.MessageHostViewModel
import com.elnetra.android.R
import app.fragment.Screen
import sorting.SortOption
import app.background.BaseFragment
import app.util.autoCleared
import app.referrer.setOnClick
import app.referrer.setVisible
import app.pellemex.MessageHostEvent
import listener.MediaTypeListener
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class MediaListFragment : Hilt_MediaListFragment(
    R.layout.fragment_media_list,
    27
) {

    /**
     * The view model is scoped to the parent's parent fragment, so this screen shares one instance
     * with whatever else uses that ancestor; requireParentFragment throws if either level is
     * missing.
     */
    override val viewModel: MessageHostViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )

    override val binding: FragmentMediaListBinding by r_2.viewBinding(FragmentMediaListBinding::bind)

    override val screen: Screen get() {
        return Screen.RecoveryMediaList
    }

    fun shouldShowAds(): Boolean = false
    fun getMessageViewModel(): MessageHostViewModel = viewModel
    /**
     * Assigned in setupViews, and the click handlers and collectors read it through this property.
     */
    var mediaAdapter by autoCleared<MediaAdapter>()
    /**
     * Created in setupViews for each new adapter, so it must not be touched before setupViews
     * assigns it.
     */
    private lateinit var itemDecoration: MediaItemDecoration

    /**
     * Disabled buttons are also dimmed, so false gives isEnabled false and alpha 0.5.
     */
    fun setActionsEnabled(enabled: Boolean) {
        binding.ivDelete.apply {
            isEnabled = enabled
            alpha = if (enabled) 1f else 0.5f
        }
        binding.ivDownload.apply {
            isEnabled = enabled
            alpha = if (enabled) 1f else 0.5f
        }
    }

    fun disableActions() {
        setActionsEnabled(false)
    }

    /**
     * This relies on setupViews having run for this view, since reading an unassigned lateinit
     * itemDecoration throws.
     */
    override fun onDestroyView() {
        // The decoration is detached from the list before the view goes.
        binding.rcvMedia.removeItemDecoration(itemDecoration)
        super.onDestroyView()
    }


    override fun observeViewModels() {
        super.observeViewModels()
        // Each emitted list replaces the adapter contents, and the empty layout shows only for a
        // zero-size list.
        r_2.collectStateWhenStarted(this, viewModel.mediaStateFlow) {
            mediaAdapter.submitList(it)
            binding.layoutEmpty.setVisible(it.isEmpty())
        }
        // A non-empty pending list enables both actions and an empty one disables them.
        r_2.collectWhenStarted(this, viewModel.pendingMediaFlow) {
            setActionsEnabled(it.isNotEmpty())
        }
        // Any emission of mediaEventFlow disables both actions, whatever its value.
        r_2.collectWhileAtLeast(this, viewModel.mediaEventFlow, Lifecycle.State.STARTED) {
            disableActions()
        }

    }

    override fun setupViews() {
        binding.tvFilterItem.setOnClick {
            val mediaTypeId = viewModel.mediaTypeFlow.value
            // Map the stored media type id back to its MediaType, All when none matches
            val selectedMediaType = when (mediaTypeId) {
                MediaType.Image.id -> MediaType.Image
                MediaType.Video.id -> MediaType.Video
                MediaType.Audio.id -> MediaType.Audio
                MediaType.Voice.id -> MediaType.Voice
                MediaType.Document.id -> MediaType.Document
                MediaType.Sticker.id -> MediaType.Sticker
                MediaType.Gifs.id -> MediaType.Gifs
                else -> MediaType.All
            }
            // The dialog opens on the current type, and a pick goes straight to setMediaType.
            FilterMediaDialog().apply {
                this.selectedMediaType = selectedMediaType
                listener = MediaTypeListener { mediaType ->
                    viewModel.setMediaType(mediaType)
                }
            }.show(
                childFragmentManager,
                FilterMediaDialog::class.java.name
            )
        }
        binding.tvSortItem.setOnClick {
            FilterDateDialog().apply {
                // The initial range and its min/max bounds are all taken from the view model's
                // startTime and endTime.
                selectedOption = SortOption.fromValue(viewModel.sortOptionFlow.value)
                this.startMillis = viewModel.startTime
                this.endMillis = viewModel.endTime
                this.minDateMillis = viewModel.startTime
                this.maxDateMillis = viewModel.endTime
                // The lambda reads the dialog's startMillis, endMillis and selectedOption when it
                // is invoked, not the values they held at creation.
                listener = {
                    viewModel.updateDateRange(startMillis, endMillis, selectedOption)
                }
            }.show(childFragmentManager, FilterDateDialog::class.java.name)
        }
        binding.ivDownload.setOnClick {
            viewModel.addMediaItems(mediaAdapter.mediaItemsList, false)
        }
        binding.ivDelete.setOnClick {
            // Deletion runs only from onConfirm and uses the selection as it stands at confirm
            // time.
            ConfirmDialogBuilder(requireContext()).apply {
                messageRes = R.string.r_confirm_delete_msg
                message = viewModel.selectionMessage()
                onConfirm = { viewModel.deleteItemMedias(mediaAdapter.mediaItemsList) }
            }.show()
        }
        // This toggles between all and none. With 5 items and isSelected false, all 5 are added
        // and the button becomes selected, and a second press empties the selection.
        binding.ivSelectAll.setOnClick {
            mediaAdapter.apply {
                val isSelectAll = binding.ivSelectAll.isSelected
                binding.ivSelectAll.isSelected = !isSelectAll
                val items = currentList
                mediaItemsList.clear()
                if (!isSelectAll) {
                    mediaItemsList.addAll(items)
                }
                onSelectionChanged?.invoke(mediaItemsList)
                // Every row in currentList is notified with the PAYLOAD_SELECTED payload.
                notifyItemRangeChanged(0, items.size, "PAYLOAD_SELECTED")
            }
        }

        // Each view gets a new adapter with an empty selection list. Selection size drives the
        // action buttons, and item clicks go out as ShowMedia events.
        mediaAdapter = MediaAdapter(appExecutors, MediaDiffCallback()).apply {
            mediaItemsList = ArrayList()
            setHasStableIds(true)
            onSelectionChanged = { items ->
                setActionsEnabled(items.isNotEmpty())
            }
            onItemClick = {
                viewModel.sendEvent(MessageHostEvent.ShowMedia(it))
            }
        }
        // The decoration needs the list reference and also receives item touches, so it is
        // registered both as a touch listener and as a decoration.
        itemDecoration = MediaItemDecoration(mediaAdapter)
        itemDecoration.rv = binding.rcvMedia
        binding.rcvMedia.addOnItemTouchListener(itemDecoration)
        binding.rcvMedia.apply {
            adapter = mediaAdapter
            setHasFixedSize(true)
            itemAnimator = null
            layoutManager = NpaLinearLayoutManager(requireContext()).apply {
                isItemPrefetchEnabled = false
            }
            addItemDecoration(itemDecoration)
        }
    }

    /**
     * Returning CONSUMED stops the insets from being passed on to this view's children.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat =
        WindowInsetsCompat.CONSUMED

    /**
     * Shows three keyed placements through actionHandler each time this is called.
     */
    override fun loadAds() {
        actionHandler.show(requireActivity(), "anchored_view_detail_inline")
        actionHandler.show(requireActivity(), "anchored_view_detail_bottom")
        actionHandler.show(requireActivity(), "anchored_download_complete")
    }

}
