/*
 * Shows one chat's messages in a list and lets the user select and delete them. It shares
 * StatusViewModel and MessageHostViewModel with the parent fragment, so cached messages and the
 * selection flag outlive this view. For that reason, setupViews clears the cache when another chat
 * is opened, and onDestroyView resets it to the placeholder id. The toolbar's right icon opens a
 * popup whose row toggles selection mode through ChatDetailObserver. The right text, shown only in
 * selection mode, deletes the adapter's selected messages and leaves that mode. chatState drives
 * the loading bar, title, empty view and list; the list scrolls to its last message after each
 * update.
 */
package app.status.viewmodel

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels

import com.google.android.gms.internal.ads.jn_2
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.customviews.recyclerview.NpaLinearLayoutManager
import com.elnetra.featuremain.databinding.FragmentChatDetailBinding
import com.elnetra.featuremain.databinding.PopupDeleteMessageBinding

import app.activity.LaunchViewModel
import app.activity.UiState
import app.ads.loadBannerNative
import app.ads.showBannerNative
import app.referrer.gone
import app.referrer.visible
import app.referrer.visibleIf
import ui.recovery.album.BaseFragment
import app.data.WhatsappMessage
import dagger.hilt.android.AndroidEntryPoint
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.pellemex.MessageHostViewModel
import com.elnetra.android.R
import app.util.autoCleared

@AndroidEntryPoint(app.background.BaseFragment::class)
class ChatDetailFragment :
    Hilt_ChatDetailFragment(R.layout.fragment_chat_detail, 3) {
    /**
     * Compared with viewModel.currentMessageId in setupViews to tell whether the shared cache
     * belongs to this chat.
     */
    var messageId: String by FragmentArgumentDelegate()

    /**
     * Assigned in setupListeners; onStart and onStop register on it, so it must already be set
     * when they run.
     */
    private var messageAdapter: MessageAdapter by autoCleared()

    private val adapterObserver: AdapterObserver = AdapterObserver(this)

    private val scrollListener: ScrollListener = ScrollListener(this)

    var scrollPosition: Int = 0

    /**
     * Scoped to the parent fragment, so its state stays when this fragment's view is destroyed,
     * and its cache has to be reset by hand.
     */
    override val viewModel: StatusViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private val parentViewModel: MessageHostViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * True while selection mode is on. ChatDetailObserver sets it, and the delete action sets it
     * back to false.
     */
    var isOptionChecked = false

    override val binding: FragmentChatDetailBinding by r_2.viewBinding(FragmentChatDetailBinding::bind)

    override val screen: Screen = Screen.ChatDetail

    fun getBaseViewModel(): LaunchViewModel = parentViewModel

    override fun setupViews() {
        // Clear the cached messages when another chat is opened
        if (viewModel.currentMessageId.value != messageId) {
            viewModel.messages = emptyList()
            viewModel.displayedMessages = emptyList()
            viewModel.isLoaded = false
            viewModel.currentMessageId.value = messageId
        }
        // The delete text starts hidden because selection mode starts off.
        binding.toolbar.tvRight.gone()
        binding.toolbar.setRightBackground()
    }

    override fun setupListeners() {
        binding.toolbar.setOnIconLeftClicked {
            onFirstLoad()
        }
        binding.toolbar.setOnIconRightClicked {
            val context = requireContext()
            val isSelected = isOptionChecked
            val onSelect = ChatDetailObserver(this)
            val popup = jn_2(context, isSelected, onSelect)
            val anchorView = binding.toolbar.ivRight
            val currentWindow = popup.window
            // A tap while the popup is showing closes it and forgets the window. Any tap otherwise
            // builds and shows a new popup.
            if (currentWindow != null && currentWindow.isShowing) {
                try {
                    popup.window?.dismiss()
                } catch (e: Exception) {
                } finally {
                    popup.window = null
                }
            } else {
                val popupBinding = PopupDeleteMessageBinding.inflate(LayoutInflater.from(context), null, false)
                popup.binding = popupBinding
                popupBinding.ivSelect.isSelected = isSelected
                // Tapping the row passes the opposite of the state read when the popup opened,
                // then closes the popup.
                popupBinding.root.setOnClickListener {
                    onSelect(!isSelected)
                    popup.window?.dismiss()
                }
                // The last argument makes the window focusable, so it takes touches and closes on
                // a touch outside or on Back.
                val window =
                    PopupWindow(
                        popupBinding.root,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        true,
                    )
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.elevation = 8.0f
                window.animationStyle = R.style.PopupAnimation
                window.setOnDismissListener { }
                try {
                    val location = IntArray(2)
                    anchorView.getLocationOnScreen(location)
                    val anchorX = location[0]
                    val anchorY = location[1]
                    val anchorWidth = anchorView.width
                    val anchorHeight = anchorView.height
                    // The content is not laid out yet, so it is measured unconstrained to get its
                    // natural size for the placement below.
                    popupBinding.root.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    )
                    val popupWidth = popupBinding.root.measuredWidth
                    val popupHeight = popupBinding.root.measuredHeight
                    val screenWidth = context.resources.displayMetrics.widthPixels
                    val screenHeight = context.resources.displayMetrics.heightPixels
                    // Align the popup's right edge with the anchor and keep it on screen
                    var x = anchorX + anchorWidth - popupWidth
                    // The top edge sits 20 px above the anchor's bottom. As an example, with the
                    // anchor at x 900 and 100 wide and the popup 400 wide, x is 600. A 1200-wide
                    // popup would give x -200, which the code clamps to 16.
                    val y = anchorHeight + anchorY - 20
                    if (x < 0) {
                        x = 16
                    } else if (x + popupWidth > screenWidth) {
                        x = screenWidth - popupWidth - 16
                    }
                    // If the popup would run off the bottom of the screen, it goes above the
                    // anchor with a 16 px gap instead.
                    window.showAtLocation(
                        anchorView,
                        Gravity.NO_GRAVITY,
                        x,
                        if (y + popupHeight > screenHeight) anchorY - popupHeight - 16 else y,
                    )
                } catch (e: Exception) {
                    // If placement throws, the popup falls back to a drop-down under the anchor,
                    // moved 200 px left.
                    window.showAsDropDown(anchorView, -200, 0)
                }
                // Kept so the next tap on the icon finds it showing and closes it.
                popup.window = window
            }
        }
        binding.toolbar.setOnTextRightClicked {
            // Selection mode is switched off in the toolbar before the delete, then pushed to the
            // view model afterward.
            isOptionChecked = false
            binding.toolbar.ivRight.visible()
            binding.toolbar.tvRight.gone()
            viewModel.deleteMessages(messageAdapter.selectedMessages)
            viewModel.selectionMode.value = isOptionChecked
        }
        messageAdapter =
            MessageAdapter(
                appExecutors(),
                SpacingHelper(),
            ).apply {
                // Stable ids let the RecyclerView keep item views and animations matched across
                // list updates.
                setHasStableIds(true)
            }

        binding.recyclerView.apply {
            adapter = messageAdapter
            setHasFixedSize(true)
            layoutManager = NpaLinearLayoutManager(requireContext())
            addItemDecoration(MessageItemDecoration(messageAdapter))
        }
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // On Empty, the title comes from the first message's title or, failing that, its sender;
        // when there are no messages the old title stays. The list scrolls to the last message
        // only after submitList has applied the new list. Error hides only the loading bar.
        r_2.collectStateWhenStarted(this, viewModel.chatState) { resource ->
            when (resource) {
                is UiState.Loading -> {
                    binding.loadingBar.visible()
                }

                is UiState.Empty -> {
                    binding.loadingBar.gone()
                    @Suppress("UNCHECKED_CAST")
                    val mess = resource.items as List<WhatsappMessage>
                    val name = mess.firstOrNull()?.let { it.title ?: it.sender }
                    name?.let {
                        binding.toolbar.tvTitle.text = it
                    }
                    binding.layoutEmpty.visibleIf(mess.isEmpty())

                    messageAdapter.submitList(mess) {
                        if (mess.isNotEmpty()) {
                            binding.recyclerView.scrollToPosition(mess.size - 1)
                        }
                    }
                }

                is UiState.Error -> binding.loadingBar.gone()
            }
        }
        // Each selection-mode change is pushed to the adapter.
        r_2.collectStateWhenStarted(this, viewModel.selectionMode) { messageAdapter.selectionMode = it }
        r_2.collectWhenStarted(this, adManager().bannerNativeState) { uiResource ->
            bindAdBanner(binding.layoutBannerNative, uiResource, "anchored_chat_detail_bottom")
        }
    }

    fun onFirstLoad() {
        parentViewModel.navigateBack()
    }

    /**
     * Pads the root by the system bars and display cutout, then returns CONSUMED so child views
     * get no insets.
     */
    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val systemBars = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.displayCutout()
        )
        binding.root.setPadding(
            systemBars.left,
            systemBars.top,
            systemBars.right,
            systemBars.bottom,
        )

        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Listeners are added here and removed in onStop, so each is attached only while the fragment
     * is started and never twice.
     */
    override fun onStart() {
        super.onStart()
        binding.recyclerView.addOnScrollListener(scrollListener)
        messageAdapter.registerAdapterDataObserver(adapterObserver)
    }

    override fun onStop() {
        super.onStop()
        binding.recyclerView.removeOnScrollListener(scrollListener)
        messageAdapter.unregisterAdapterDataObserver(adapterObserver)
    }

    fun showAds() {
        adManager().showBannerNative(requireActivity(), "anchored_chat_detail_bottom")
    }

    /**
     * Loads the banner for this placement and then asks to show it under the same key.
     */
    override fun loadAds() {
        adManager().loadBannerNative(requireActivity(), "anchored_chat_detail_bottom")
        showAds()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Reset the shared message state to the placeholder id
        if (viewModel.currentMessageId.value != "1") {
            viewModel.messages = emptyList()
            viewModel.displayedMessages = emptyList()
            viewModel.isLoaded = false
            viewModel.currentMessageId.value = "1"
        }

        // Selection mode is turned off so the shared view model does not carry it into the next
        // chat.
        viewModel.selectionMode.value = false
    }

    companion object
}
