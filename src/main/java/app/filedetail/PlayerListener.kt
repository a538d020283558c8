/*
 * Reacts to player callbacks for the detail fragment. It shows a toast when playback fails on a
 * video item, and it swaps the controller's play/pause icon to match the playing state.
 */
package app.filedetail

import android.widget.Toast
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.VideoFile

class PlayerListener(private val detailFragment: ScreenshotFileDetailFragment) : Player.Listener {

    override fun onVideoSizeChanged(videoSize: VideoSize) {
    }

    override fun onPlayerError(error: PlaybackException) {
        if (detailFragment.itemFile is VideoFile) {
            Toast.makeText(
                detailFragment.requireContext(),
                detailFragment.getString(R.string.video_load_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, so the button shows the
     * action a tap will take.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        detailFragment.controllerBinding.ivPlayPause.setImageResource(
            if (isPlaying) R.drawable.ic_exo_pause else R.drawable.ic_exo_play
        )
    }
}
