/*
 * Shows recovered chat previews in a RecyclerView and lets the user select or open them. Each
 * Success from uiStateFlow is submitted to the adapter, and emissions on selectionFlow reset
 * selectedCount. The adapter is created in setupViews, and onStart and onStop use it to attach and
 * detach the scroll listener and data observer. Opening a chat goes as an event to a view model
 * shared with the grandparent fragment.
 */
package recovery.messages

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import app.referrer.onSafeClickListener as onThrottleClick
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.customviews.recyclerview.NpaLinearLayoutManager
import en.d0_2
import com.elnetra.android.R
import app.sort.ChatPreview
import com.elnetra.android.databinding.FragmentMessageListBinding
import app.pellemex.MessageHostEvent
import app.pellemex.MessageHostViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.activity.Success
import app.fragment.Screen
import app.activity.LaunchViewModel
import ui.recovery.album.BaseFragment

@AndroidEntryPoint(app.background.BaseFragment::class)
class RecoveryMessagesFragment : Hilt_RecoveryMessagesFragment(R.layout.fragment_message_list, 1) {

    var selectedCount: Int = 0
    val messagesViewModel: RecoveryMessagesViewModel by viewModels()
    override val binding: FragmentMessageListBinding by r_2.viewBinding(FragmentMessageListBinding::bind)
    /**
     * Scoped to the grandparent fragment so this screen shares the host's instance.
     * requireParentFragment throws if either parent is missing.
     */
    val launchViewModel: MessageHostViewModel by viewModels(ownerProducer = { requireParentFragment().requireParentFragment() })
    override val viewModel: LaunchViewModel get() = launchViewModel

    var chatPreviewAdapter: ChatAdapter by d0_2.autoCleared(this)

    val adapterDataObserver = AdapterObserver(this)
    val scrollListener = ScrollListener(this)
    /**
     * The listener and observer are attached here and removed in onStop, so they are active only
     * while the fragment is started.
     */
    override fun onStart() {
        super.onStart()
        binding.rvMessages.addOnScrollListener(scrollListener)
        chatPreviewAdapter.registerAdapterDataObserver(adapterDataObserver)
    }

    override fun onStop() {
        super.onStop()
        binding.rvMessages.removeOnScrollListener(scrollListener)
        chatPreviewAdapter.unregisterAdapterDataObserver(adapterDataObserver)
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat =
        WindowInsetsCompat.CONSUMED

    override val screen: Screen = Screen.RecoveryMessagesList

    fun disableActions() {
        binding.ivDelete.isEnabled = false
        binding.ivDelete.alpha = 0.5f
    }

    fun isFullScreen(): Boolean = false

    override fun observeViewModels() {
        super.observeViewModels()

        // Any emission on selectionFlow, whatever its state, resets the count to zero.
        r_2.collectWhenStarted(this, messagesViewModel.selectionFlow) { selectedCount = 0 }

        r_2.collectStateWhenStarted(this, messagesViewModel.uiStateFlow) { uiState ->
            when (uiState) {
                is Success -> chatPreviewAdapter.submitList(uiState.data.items)
                else -> Unit
            }
        }
    }

    override fun setupViews() {
        binding.apply {
            tvFilterItem.onThrottleClick {
            }

            ivSelectAll.onThrottleClick {
                // When every item is already selected, a tap clears the selection; otherwise it
                // selects all.
                if (chatPreviewAdapter.isAllSelected()) {
                    chatPreviewAdapter.deselectAll()
                } else {
                    chatPreviewAdapter.selectAll()
                }
            }

            ivDelete.onThrottleClick {
            }
            chatPreviewAdapter = ChatAdapter(appExecutors, ChatPreviewDiffCallback()).apply {
                items = ArrayList()
                // Stable ids let the RecyclerView keep item views matched to chats across list
                // updates.
                setHasStableIds(true)
                // The adapter reports the new selection size after each change.
                onSelectionChanged =
                    { count -> selectedCount = count }
                // A tap opens the chat by sending its id to the shared host view model.
                onItemClick = { item -> launchViewModel.sendEvent(MessageHostEvent.ShowChat(item.chatId)) }

                onItemLongClick = { _: Any, item: ChatPreview ->
                    clearSelection() // Deselect previous item
                    toggleSelection(item.chatId) // Select the clicked item
                    true // Consume the event
                }
            }

            rvMessages.apply {
                adapter = chatPreviewAdapter
                // Tells the RecyclerView its size does not depend on adapter contents, so item
                // changes need no full relayout.
                setHasFixedSize(true)
                layoutManager = NpaLinearLayoutManager(requireContext())
            }
        }
    }
}
