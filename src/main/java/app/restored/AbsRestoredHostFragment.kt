package app.restored

import androidx.fragment.app.viewModels
import app.fragment.StorageCategoryItem
import com.elnetra.featuremain.data.FileType
import app.restored.host.RestoredHostViewModel
import com.google.android.play.core.integrity.r_2
import dagger.hilt.android.AndroidEntryPoint

/**
 * The restored-files pager as the host shows it. Its lists reach their router through it (their
 * parent): what they send goes on to the host's router.
 */
@AndroidEntryPoint(RestoredPagerFragment::class)
class AbsRestoredHostFragment : Hilt_AbsRestoredHostFragment() {

    private val listsViewModel by viewModels<RestoredHostViewModel>()

    /** The kind of the tab that lists [fileType]. */
    fun scanTypeOf(fileType: FileType): StorageCategoryItem = StorageCategoryItem.entries.first { it.fileType == fileType }

    override fun observeViewModels() {
        super.observeViewModels()
        r_2.collectWhenStarted(this, listsViewModel.events) { viewModel.sendEvent(it) }
    }
}
