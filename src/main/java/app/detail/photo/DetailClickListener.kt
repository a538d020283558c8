/*
 * Handles clicks on the detail screen by an integer code: collapse the expanded view, toggle the
 * player's volume between mute and full, or toggle playback for any other code.
 */
package app.detail.photo

import android.view.View
import androidx.media3.common.Player
import com.elnetra.android.R

class DetailClickListener(
    val detailFragment: RestoredFileDetailFragment,
    val action: Int
) :
    View.OnClickListener {

    companion object {
        private const val ACTION_COLLAPSE_VIEW = 0
        private const val ACTION_VOLUME = 1
    }

    override fun onClick(v: View?) {
        detailFragment.run {
            when (action) {
                ACTION_COLLAPSE_VIEW -> {
                    collapseView()
                }
                ACTION_VOLUME -> {
                    val value = player?.volume
                    // Volume flips between 0 and 1, with the icon updated to match; a null player
                    // also takes the mute branch.
                    if (value == 0f) {
                        player?.volume = 1f
                        controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume)
                    } else {
                        player?.volume = 0f
                        controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
                    }
                }
                else -> {
                    if (player?.isPlaying == true) {
                        player?.pause()
                    } else if (player?.playbackState == Player.STATE_ENDED) {
                        player?.seekTo(0L)
                    } else player?.play()
                }
            }
        }
    }

}
