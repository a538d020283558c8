package app.restored

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import ads2.AdHolder
import app.dispatch.ItemSelectionViewModel
import app.fragment.StorageCategoryItem
import app.referrer.visibleOrGone
import com.elnetra.featuremain.data.OtherType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import java.io.File
import kotlinx.coroutines.flow.FlowCollector

/** The three tabs of restored files: photos, videos, other files. */
class RestoredFilePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount() = 3

    override fun createFragment(position: Int): Fragment = RestoredFilesFragment.newInstance(
        when (position) {
            0 -> PhotoType
            1 -> VideoType
            else -> OtherType
        }
    )
}

/** The tab on screen is the host's: its scan button and the delete-all act on that kind. */
class RestoredPageChangeCallback(private val fragment: RestoredPagerFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        fragment.viewModel.retryCount = position
    }
}

/** The top bar: 0 back, 1 delete every file of the tab on screen (after its interstitial). */
class RestoredPagerActions(private val fragment: RestoredPagerFragment, private val action: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (action) {
            0 -> fragment.onBackPressed()
            else -> fragment.adsManager().showAd(fragment.requireActivity(), DELETE_PLACE)
        }
    }
}

/**
 * What the pager follows: 3 files changed elsewhere and 4 the host's reload (the lists read the
 * folders again), 5 a restore that ended (its message), 6 restore progress, 7 the end of its
 * interstitials (back, or delete all), 8 banners.
 */
class RestoredPagerObservers(private val fragment: RestoredPagerFragment, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            3 -> if (value == true) fragment.viewModel.reload()
            4 -> if (value == true) reloadLists()
            5 -> if (value == true) {
                fragment.binding.tvDesRestoreApp.visibleOrGone(true)
                fragment.setupRestoreText()
            }
            7 -> when ((value as AdHolder).adConfig.placeName) {
                BACK_PLACE -> fragment.viewModel.onScreenReady()
                DELETE_PLACE -> deleteTab()
            }
            // Restore progress and banners: the pager has no bar or banner of its own.
            else -> Unit
        }
    }

    private fun lists() = fragment.childFragmentManager.fragments.filterIsInstance<RestoredFilesFragment>()

    private fun reloadLists() {
        lists().forEach { ViewModelProvider(it)[ItemSelectionViewModel::class.java].load() }
        fragment.viewModel.onStorageReady(StorageCategoryItem.MEDIA_RESTORED_FILE)
    }

    private fun deleteTab() {
        val type = StorageCategoryItem.entries[fragment.viewModel.retryCount].fileType
        lists().forEach { list ->
            val files = ViewModelProvider(list)[ItemSelectionViewModel::class.java]
            if (files.fileType == type) files.storageState.value.items.forEach { File(it.pathFile).delete() }
        }
        fragment.viewModel.reload()
    }
}

internal const val BACK_PLACE = "action_back_in_restored_files"
internal const val DELETE_PLACE = "action_delete"
