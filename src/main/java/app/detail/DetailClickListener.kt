/*
 * Handles detail-screen clicks by action code: 0 hides the expanded container, 1 switches volume
 * between 0 and 1 and swaps the icon, and any other code toggles playback.
 */
package app.detail

import android.view.View
import androidx.media3.common.Player
import com.elnetra.android.R

class DetailClickListener(private val fragment: ScreenshotDetailFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) = when (action) {
        0 -> {
            fragment.hideExpandedContainer()
        }

        1 -> {
            val volume = fragment.player?.run {
                this.volume
            }
            // A null player gives a null volume, so the else branch runs and the icon still
            // switches to muted.
            if (volume == 0f) {
                fragment.player?.volume = 1f
                fragment.controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume)
            } else {
                fragment.player?.volume = 0f
                fragment.controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
            }
        }

        else -> {
            if (fragment.player?.isPlaying == true) {
                fragment.player?.pause()
            } else {
                val playerIsStopped = fragment.player?.playbackState == Player.STATE_ENDED
                // An ended player is only seeked back to 0 here; play() is not called in that
                // case.
                if (playerIsStopped) {
                    fragment.player?.seekTo(0L)
                } else {
                    fragment.player?.play()
                }
            }
            Unit
        }
    }

}
