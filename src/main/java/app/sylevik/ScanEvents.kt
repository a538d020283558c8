package app.sylevik

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.background.BaseFragment
import app.cleanup.ShowAlbumDetail
import app.consent.AdmobManager
import ads2.AdHolder
import com.elnetra.featuremain.data.AlbumType
import com.elnetra.featuremain.data.FileType

/** What a row of the storage analysis asks for. */
sealed class ScanEvents {
    data object None : ScanEvents()

    /** The files of one kind: photos, videos, or other files of albumType. */
    data class OpenAlbum(val fileType: FileType, val albumType: AlbumType) : ScanEvents()
}

/** Opens what the row asked for (the hub shows the kind's files). */
fun BaseFragment.handleBaseScanEvent(event: ScanEvents, adManager: AdmobManager) {
    if (event is ScanEvents.OpenAlbum) dispatchEvent(ShowAlbumDetail(event.fileType, event.albumType))
}

/** The progress circle while the scanner is busy (loadingState holds something). */
fun SyleVikFragment.showLoading(loading: Any?, tag: String) {
    binding.progressLoading.isVisible = loading != null && loading != false
}

/** The back interstitial has ended (shown or not): leave the storage analysis. */
fun SyleVikFragment.onAdEvent(ads: AdHolder) {
    if (ads.adConfig.placeName == "action_back_in_storage") viewModel.onScreenReady()
}

/** The same margin above and below every row. */
class VerticalMarginItemDecoration(context: Context, @DimenRes marginRes: Int) : RecyclerView.ItemDecoration() {
    private val margin = context.resources.getDimensionPixelSize(marginRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = margin / 2
        outRect.bottom = margin / 2
    }
}
