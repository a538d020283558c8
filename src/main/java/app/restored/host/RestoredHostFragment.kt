package app.restored.host

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.activity.LaunchViewModel
import app.cleanup.ScanAction
import app.detail.photo.RestoredFileDetailFragment
import app.event.Event
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.restored.AbsRestoredHostFragment
import app.util2.TransitionType
import app.util2.shareFiles
import com.elnetra.featuremain.R
import com.elnetra.featuremain.databinding.FragmentRestoredHostBinding
import com.elnetra.featuremain.ui.MainViewModel
import com.google.android.play.core.integrity.r_2
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

/**
 * The restored-files screen: the pager of restored photos, videos and other files, and over it a
 * file's detail. [navigator] picks the first tab (see RestoredPagerFragment).
 */
@AndroidEntryPoint(app.fragment.BaseScreenFragment::class)
class RestoredHostFragment : Hilt_RestoredHostFragment(R.layout.fragment_restored_host) {

    var navigator: Screen by FragmentArgumentDelegate()

    private val viewModel by viewModels<RestoredHostViewModel>()
    private val mainViewModel by activityViewModels<MainViewModel>()
    private val hostBinding: FragmentRestoredHostBinding by r_2.viewBinding(FragmentRestoredHostBinding::bind)

    override fun getContainerId(): Int = R.id.restored_host_container

    override fun getRouter(): LaunchViewModel = viewModel

    override fun getBinding() = hostBinding

    override fun showInitialScreen() {
        replaceChildFragment(AbsRestoredHostFragment().apply { targetScreen = this@RestoredHostFragment.navigator })
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat) = insets

    override fun handleEvent(event: Event) {
        viewModel.pendingEvent = event
        when (event) {
            RestoredHostEvent.Back -> popBackStackOrFinish()
            is RestoredHostEvent.OpenFile -> addChildFragment(
                RestoredFileDetailFragment().apply { itemFile = event.itemFile },
                TransitionType.DETAIL,
            )
            // The scan of the tab's kind, as the scan screen asks for it.
            is RestoredHostEvent.StartScan -> mainViewModel.sendEvent(ScanAction(event.scanType.fileType, false, false))
            is PhotoDetailEvent -> requireContext().shareFiles(event.files.map { it.pathFile })
            is DetailPlaybackEvent -> if (event.delete) {
                val detail = childFragmentManager.findFragmentById(getContainerId()) as? RestoredFileDetailFragment
                detail?.let { File(it.itemFile.pathFile).delete() }
                // The detail goes, and the lists read the folders again without the file.
                popBackStackOrFinish()
                viewModel.reload()
            }
            else -> Unit
        }
    }
}
