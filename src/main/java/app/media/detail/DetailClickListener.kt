package app.media.detail

import android.view.View
import androidx.media3.common.Player
import com.elnetra.android.R

/** Click handlers of [FileDetailFragment], selected by [actionId]. */
class DetailClickListener(private val fragment: FileDetailFragment, private val actionId: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                FileDetailFragment.Companion
                fragment.collapseExpandedView()
            }
            1 -> {
                // A missing player yields null, which is not 0.0f. That takes the mute branch: the
                // icon changes while the player call does nothing.
                var currentVolume = fragment.player?.volume
                if (currentVolume == 0.0f) {
                    fragment.player?.volume = 1.0f
                    fragment.controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume)
                } else {
                    fragment.player?.volume = 0.0f
                    fragment.controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
                }
            }
            else -> {
                // A missing player counts as not playing.
                val isPlaying = fragment.player?.isPlaying ?: false
                if (isPlaying) {
                    fragment.player?.pause()
                } else {
                    // Playback state 4 means the media has ended: restart from the beginning
                    if (fragment.player?.playbackState == Player.STATE_ENDED) {
                        fragment.player?.seekTo(0L)
                    } else {
                        fragment.player?.play()
                    }
                }
            }
        }
    }

}
