/*
 * Sends player callbacks to the detail fragment's views. It switches the play/pause icon whenever
 * the playing state changes, and on a playback error it shows a toast only for video files.
 */
package app.background

import android.widget.Toast

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize

import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.VideoFile

class PlayerListener(
    private val fragment: FileDetailFragment,
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        with(fragment) {
            controllerBinding.ivPlayPause
                .setImageResource(if (isPlaying) R.drawable.ic_exo_pause else R.drawable.ic_exo_play)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        with(fragment) {
            // Photos and other files also get a player, so their playback errors are ignored here
            // and shown to no one.
            if (itemFile is VideoFile) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.video_load_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Video size changes are ignored.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize) {
    }
}
