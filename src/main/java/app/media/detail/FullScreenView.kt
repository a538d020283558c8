package app.media.detail

import android.graphics.Color
import app.referrer.hide
import app.referrer.show
import com.bumptech.glide.Glide
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.VideoFile

/**
 * Opens the preview full screen over the detail: the player for a video (it plays), the picture
 * otherwise. Back (FileDetailFragment.onBackPressed) or the close button folds it again.
 */
internal fun FileDetailFragment.setupFullScreenView(file: ItemFile) = with(binding) {
    // Black behind the full-screen preview; folding it only hides the container.
    expandedContainer.setBackgroundColor(Color.BLACK)
    expandedContainer.show()
    if (file is VideoFile) {
        ivExpandedCard.hide()
        layoutVideoPlay.show()
        playerView.player?.run {
            prepare()
            play()
        }
    } else {
        layoutVideoPlay.hide()
        ivExpandedCard.show()
        Glide.with(this@setupFullScreenView).load(file.pathFile).into(ivExpandedCard)
    }
    ivCloseDetail.setOnClickListener(DetailClickListener(this@setupFullScreenView, 0))
}
