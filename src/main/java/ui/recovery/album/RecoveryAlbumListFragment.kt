package ui.recovery.album

import androidx.core.os.bundleOf
import app.recovery.OpenScanComplete
import app.referrer.gone
import app.referrer.visible
import app.sort.AlbumsState
import app.sort.Cancelled
import app.sort.InProgress
import app.sort.Loading
import app.sort.ScanError
import app.util2.hasStoragePermission
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.ItemAlbum
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.roundToInt

/**
 * The album list of one file type: the scan's progress while it runs, then its albums. A finished
 * scan opens the scan-complete screen with the number of files found.
 */
@AndroidEntryPoint(RecoveryAlbumFragment::class)
class RecoveryAlbumListFragment : Hilt_RecoveryAlbumListFragment() {

    // Set once this screen has asked for a scan, so the Idle that each new scan passes through
    // does not start another one.
    private var scanRequested = false

    // Set while a scan runs, so that only its end, not a return to this screen, opens the
    // scan-complete screen.
    private var scanning = false

    // The scan-complete screen follows this screen's first scan only. Every interstitial that ends
    // while this screen is started starts another scan (the ad facade's fullScreenAdShowing), the
    // one behind the scan-complete screen's OK button too.
    private var completeShown = false

    override fun onIdleState(screenState: AlbumsState.Idle) {
        binding.llScanning.gone()
        if (!scanRequested && requireContext().hasStoragePermission()) {
            scanRequested = true
            startScanAfterInterstitial()
        }
    }

    override fun onLoadingState(screenState: Loading) {
        scanning = true
        binding.llScanning.visible()
        binding.pbScan.progress = 0
        binding.tvScanProgress.setText(R.string.recovery_counting)
    }

    override fun onScanningState(screenState: InProgress) {
        scanning = true
        binding.llScanning.visible()
        binding.pbScan.progress = screenState.percent.roundToInt()
        binding.tvScanProgress.text = getString(
            R.string.recovery_scanning,
            screenState.currentNumberOfFileScan,
            screenState.totalNumberOfFilesScan,
            screenState.numberOfFilesFound,
        )
        showFiles(ArrayList(screenState.albumFiles), true)
    }

    override fun onResultState(screenState: AlbumsState.AlbumsLoaded) {
        binding.llScanning.gone()
        showFiles(ArrayList(screenState.albums), false)
        scanEnded(foundFiles(screenState.albums))
    }

    override fun onEmptyState(screenState: AlbumsState.Empty) {
        binding.llScanning.gone()
        showFiles(arrayListOf(), false)
        scanEnded(0)
    }

    override fun onErrorState(screenState: ScanError) {
        binding.llScanning.gone()
        binding.tvEmptyFile.setText(R.string.recovery_scan_failed)
        showFiles(arrayListOf(), false)
        scanning = false
    }

    override fun onCancelledState(screenState: Cancelled) {
        binding.llScanning.gone()
        scanning = false
    }

    private fun scanEnded(found: Long) {
        if (!scanning) return
        scanning = false
        if (completeShown) return
        completeShown = true
        detailViewModel.sendEvent(
            OpenScanComplete(found, getString(R.string.recovery_scan_empty), detailViewModel.mediaType)
        )
    }

    // "All" holds every file of a photo or video scan; the albums of other files don't overlap.
    private fun foundFiles(albums: List<ItemAlbum>): Long =
        (albums.firstOrNull { it.name == "All" }?.itemFiles?.size ?: albums.sumOf { it.itemFiles.size }).toLong()

    companion object {
        fun newInstance(fileType: FileType) = RecoveryAlbumListFragment().apply {
            arguments = bundleOf("fileType" to fileType)
        }
    }
}
