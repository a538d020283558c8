/*
 * Hosts the recovery flow's child screens and routes each RecoveryEvent to a child fragment
 * change, a dialog or a share action. showInitialScreen copies the file type into PreviewViewModel
 * and sends a FlagsEvent, which puts the album list in place. Later events arrive through
 * handleEvent, and each one is stored on the view model as pendingEvent first. One ProgressDialog
 * reference is shared by ProgressEvent, which creates or updates it, and by dismissDialog, which
 * the open-file events and onStop use to clear it.
 */
package app.recovery

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.activity.LaunchViewModel
import ui.recovery.album.RecoveryAlbumListFragment
import app.recovery.albumdetail.RecoveryAlbumDetailFragment
import app.dialog.EdgeToEdgeDialog
import app.event.Event
import app.background.FileDetailFragment
import app.fragment.FragmentArgumentDelegate
import app.restorecomplete.RestoreCompleteFragment
import app.restored.host.BaseBindingFragment
import scancomplete.ScanCompleteFragment
import app.util2.TransitionType
import app.util2.hasRequiredPermission
import app.util2.shareFiles
import com.google.android.play.core.integrity.r_2
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.databinding.FragmentRecoveryHostBinding
import com.elnetra.featuremain.ui.MainEvent
import com.elnetra.featuremain.ui.MainViewModel
import dialog.ChoiceDialog
import dialog.ConfirmDialog
import dialog.ProgressDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(app.fragment.BaseScreenFragment::class)
class RecoveryHostFragment :
    Hilt_RecoveryHostFragment(
        R.layout.fragment_recovery_host,
    ) {
    var progressDialog: ProgressDialog? = null

    override fun getContainerId(): Int = R.id.recovery_host_container

    private val mainViewModel by activityViewModels<MainViewModel>()
    private val viewModel by viewModels<PreviewViewModel>()
    /**
     * Read from the fragment arguments and handed to the album list when the initial FlagsEvent is
     * handled.
     */
    var isReopenFromPermissionSetting: Boolean by FragmentArgumentDelegate()
    var isReopenFromPermissionSettingScanAllFile: Boolean by FragmentArgumentDelegate()
    var isFromRestoredScreen: Boolean by FragmentArgumentDelegate()
    var fileType: FileType by FragmentArgumentDelegate()

    override fun getRouter(): LaunchViewModel = viewModel

    val hostBinding: FragmentRecoveryHostBinding by r_2.viewBinding(FragmentRecoveryHostBinding::bind)

    override fun getBinding() = hostBinding

    /**
     * The cast is unchecked, so any Event that is not a RecoveryEvent throws ClassCastException
     * here.
     */
    override fun handleEvent(e: Event) {
        handleEvent(e as RecoveryEvent)
    }

    override fun showInitialScreen() {
        viewModel.mediaType = fileType
        handleEvent(FlagsEvent(isReopenFromPermissionSetting, isReopenFromPermissionSettingScanAllFile, isFromRestoredScreen))
    }

    /**
     * Returns the insets unchanged, so nothing is consumed at this level.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat) = windowInsets

    fun handleEvent(e: RecoveryEvent) {
        // Recorded before dispatch for every event, including Back and the share action.
        viewModel.pendingEvent = e
        when (e) {
            is RecoveryEvent.Back -> popBackStackOrFinish()
            is FlagsEvent -> {
                // Replacing swaps out the current child, while the item and completion branches
                // below add a screen on top of it instead.
                replaceChildFragment(
                    RecoveryAlbumListFragment.newInstance(fileType).apply {
                        isReopenFromPermissionSetting = e.isReopenFromPermissionSetting
                        isScanAllFile = e.isReopenFromPermissionSettingScanAllFile
                        isFromRestoredScreen = e.isFromRestoredScreen
                    },
                    transitionType = TransitionType.DETAIL,
                )
            }

            is AlbumEvent -> {
                val album = e.album.name
                replaceChildFragment(
                    RecoveryAlbumDetailFragment().apply {
                        albumName = album
                    },
                    transitionType = TransitionType.DETAIL,
                )
            }

            is ItemEvent -> {
                addChildFragment(
                    FileDetailFragment().apply {
                        itemFile = e.itemFile
                    },
                    transitionType = TransitionType.DETAIL,
                )
            }

            is ShowDialogEvent -> {
                // The confirm callback receives this host so the event can act on the fragment.
                ConfirmDialog(requireContext())
                    .apply {
                        isStatusBarLight = viewModel.isEnabled
                        onRequestButton = { e.onConfirm(this@RecoveryHostFragment) }
                    }.show()
            }

            RecoveryEvent.None -> {
                ChoiceDialog(requireContext())
                    .apply {
                        isStatusBarLight = viewModel.isEnabled
                        // Cancelling the choice leaves the screen by popping the back stack or
                        // finishing.
                        onCancel = {
                            popBackStackOrFinish()
                        }
                    }.show()
            }

            is ProgressEvent -> {
                val dialog = progressDialog
                // The first ProgressEvent creates and shows the dialog with its starting progress.
                // Later events only update it while it is showing, so updates are dropped if it is
                // hidden, until dismissDialog clears the reference.
                when (dialog) {
                    null -> {
                        ProgressDialog(requireContext())
                            .apply {
                                isStatusBarLight = viewModel.isEnabled
                                this.progress = e.progress
                                progressDialog = this
                            }.show()
                    }

                    else -> {
                        if (dialog.isShowing) dialog.update(e.progress)
                    }
                }
            }

            is OpenFileEvent -> {
                // Clears progress and edge-to-edge dialogs first, so the restore-complete screen
                // does not open beneath them.
                dismissDialog()
                addChildFragment(
                    RestoreCompleteFragment.newInstance(isFromDetail = false, fileType = e.fileType),
                    transitionType = TransitionType.MODAL,
                )
            }

            is OpenFileFullEvent -> {
                dismissDialog()
                addChildFragment(
                    RestoreCompleteFragment.newInstance(isFromDetail = true, fileType = e.fileType),
                    transitionType = TransitionType.MODAL,
                )
            }

            is ShareFilesEvent -> {
                // Files are shared by their paths.
                requireContext().shareFiles(e.files.map { it.getPath() })
            }

            is OpenScanComplete -> {
                // No transitionType argument is passed here, unlike the other navigation branches.
                addChildFragment(
                    ScanCompleteFragment().apply {
                        numberOfFileFound = e.numberOfFileFound
                        messageScanEmpty = e.messageScanEmpty
                        fileType = e.fileType
                    },
                )
            }
        }
    }

    /**
     * Dismisses all EdgeToEdgeDialogs on the activity, then the tracked progress dialog. Dropping
     * the reference makes the next ProgressEvent build a new dialog.
     */
    fun dismissDialog() {
        val activity = requireActivity()
        EdgeToEdgeDialog.dismissAll(activity)
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onResume() {
        // Permission is checked only when a child screen is on the back stack. A missing
        // permission is reported to the activity-scoped MainViewModel with a null argument.
        when (childFragmentManager.backStackEntryCount > 0) {
            true -> {
                when (requireContext().hasRequiredPermission()) {
                    true -> Unit
                    else -> mainViewModel.sendEvent(MainEvent.PermissionMissing(null))
                }
            }

            else -> {
            }
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Dismissing on stop means that returning from the background starts with no stale
        // progress dialog tracked.
        dismissDialog()
    }

    companion object
}
