package app.pellemex

import android.view.View
import android.widget.Toast
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.activity.LaunchViewModel
import app.downloadcomplete.DownloadCompleteFragment
import app.event.Event
import app.faq.FaqMessageFragment
import app.fragment.BaseScreenFragment
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.intent.safeStartActivity
import app.preferences.AppPreferences
import app.sort.MediaProgress
import app.status.viewmodel.ChatDetailFragment
import app.status.viewmodel.StatusViewModel
import app.util2.TransitionType
import app.util2.isNotificationListenerEnabled
import app.util2.shareFiles
import com.elnetra.android.R
import com.elnetra.android.databinding.FragmentMessageHostBinding
import com.elnetra.featuremain.data.ItemMedia
import com.elnetra.featuremain.data.MediaType
import com.google.android.play.core.integrity.r_2
import dagger.hilt.android.AndroidEntryPoint
import dialog.ProgressDialog
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.merge
import mediadetail.MediaFileDetailFragment
import onboarding2.GuideMessagePagerFragment
import ui.FactoryProvider

/**
 * The recovered WhatsApp messages and media, as the main screen opens them: on first use the guide
 * (what is kept, the permissions it needs), then the chats and media tabs. The screens over them
 * (a chat, a media item, the saved screen, the FAQ) come in this host's container, and their
 * MessageHostEvents come here.
 */
@AndroidEntryPoint(BaseScreenFragment::class)
class MessageHostFragment : Hilt_MessageHostFragment(R.layout.fragment_message_host) {

    /** The screen to open at: RecoveryMediaList opens the media tab, anything else the chats. */
    var targetScreen: Screen by FragmentArgumentDelegate()

    @Inject
    lateinit var appPreferences: AppPreferences

    private val viewModel: MessageHostViewModel by viewModels()

    // The chat screen's model is kept here, so its back (onScreenReady) comes to this host too.
    private val statusViewModel: StatusViewModel by viewModels()

    private val hostBinding: FragmentMessageHostBinding by r_2.viewBinding(FragmentMessageHostBinding::bind)

    private var progressDialog: ProgressDialog? = null

    override fun getContainerId(): Int = R.id.message_host_container

    override fun getRouter(): LaunchViewModel = viewModel

    override fun getBinding(): ViewBinding = hostBinding

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat = insets

    override fun showInitialScreen() {
        when {
            !appPreferences.messageGuideDone -> showGuide(reopenPermission = false)
            // Without notification access nothing is captured: back to the guide's permission page.
            !requireContext().isNotificationListenerEnabled() -> showGuide(reopenPermission = true)
            else -> showMessages()
        }
    }

    override fun observeViewModels() {
        super.observeViewModels()
        r_2.collectWhenStarted(this, statusViewModel.events) { handleEvent(it) }
        r_2.collectWhenStarted(this, merge(viewModel._loadingFlow, viewModel._pendingMediaFlow)) { step ->
            if (step is MediaProgress) showProgress(step.progress)
        }
        r_2.collectWhenStarted(this, viewModel.loadingFlow) { saved -> onSaved(saved, fromDetail = true) }
        r_2.collectWhenStarted(this, viewModel.pendingMediaFlow) { saved -> onSaved(saved, fromDetail = false) }
    }

    override fun handleEvent(event: Event) {
        when (event) {
            is MessageHostEvent.Default -> popBackStackOrFinish()
            MessageHostEvent.ShowMessages -> {
                appPreferences.messageGuideDone = true
                // The guide leaves the stack, so back from the tabs leaves the messages.
                childFragmentManager.popBackStack()
                showMessages()
            }
            is MessageHostEvent.ShowChat ->
                addChildFragment(ChatDetailFragment().apply { messageId = event.chatId }, TransitionType.DETAIL)
            is MessageHostEvent.ShowMedia ->
                addChildFragment(MediaFileDetailFragment().apply { itemMedia = event.item }, TransitionType.DETAIL)
            MessageHostEvent.ShowFaq -> addChildFragment(FaqMessageFragment(), TransitionType.DETAIL)
            is MessageHostEvent.DownloadComplete ->
                addChildFragment(DownloadCompleteFragment.newInstance(event.fromDetail, event.mediaType), TransitionType.MODAL)
            MessageHostEvent.Home -> childFragmentManager.popBackStack(FactoryProvider::class.java.name, 0)
            is MessageHostEvent.Share -> requireContext().shareFiles(listOf(event.item.pathFile))
            is MessageHostEvent.Open ->
                requireActivity().safeStartActivity(File(event.item.pathFile), getString(R.string.no_app_can_open_file))
            MessageHostEvent.LoadFailed ->
                Toast.makeText(requireContext(), R.string.video_load_failed, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showGuide(reopenPermission: Boolean) =
        replaceChildFragment(GuideMessagePagerFragment().apply { isReOpenScreenPermission = reopenPermission })

    private fun showMessages() {
        viewModel.selectedTab = if (targetScreen == Screen.RecoveryMediaList) 1 else 0
        replaceChildFragment(FactoryProvider())
    }

    private fun showProgress(progress: Double) {
        val dialog = progressDialog
        if (dialog == null) {
            progressDialog = ProgressDialog(requireContext()).apply { this.progress = progress }.also { it.show() }
        } else {
            dialog.update(progress)
        }
    }

    /** A save is done: the saved screen, which tells photos and videos from other files. */
    private fun onSaved(saved: List<ItemMedia>, fromDetail: Boolean) {
        progressDialog?.dismiss()
        progressDialog = null
        val mediaType = when {
            saved.isNotEmpty() && saved.all { it.mediaType == MediaType.Image } -> MediaType.Image
            saved.isNotEmpty() && saved.all { it.mediaType == MediaType.Video } -> MediaType.Video
            else -> MediaType.Other
        }
        handleEvent(MessageHostEvent.DownloadComplete(fromDetail, mediaType))
    }

    override fun onStop() {
        super.onStop()
        progressDialog?.dismiss()
        progressDialog = null
    }
}
