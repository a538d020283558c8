/*
 * Forwards player callbacks to ScreenshotDetailFragment: a change in playing state swaps the
 * controller's play/pause icon, and a playback error shows a short toast.
 */
package app.detail

import android.widget.Toast
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.VideoFile

class PlayerEventListener(
    private val fragment: ScreenshotDetailFragment
) : Player.Listener {

    override fun onIsPlayingChanged(newValue: Boolean) {
        fragment.controllerBinding.ivPlayPause.setImageResource(
            if (newValue) R.drawable.ic_exo_pause else R.drawable.ic_exo_play
        )
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
    }

    override fun onPlayerError(error: PlaybackException) {
        // Errors on photos and other files, which the fragment also loads into the player, stay
        // silent.
        if (fragment.itemFile is VideoFile) {
            Toast.makeText(
                fragment.requireContext(), fragment.getString(R.string.video_load_failed), Toast.LENGTH_SHORT
            ).show()
        }
    }
}
