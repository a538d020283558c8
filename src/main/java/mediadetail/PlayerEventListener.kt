/*
 * Passes ExoPlayer events to the detail fragment, reading its bindings directly: the play/pause
 * icon follows the playback state, and errors show a toast.
 */
package mediadetail

import android.widget.Toast
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.VideoMedia

class PlayerEventListener(private val fragment: MediaFileDetailFragment) :
    Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        fragment.controllerBinding.ivPlayPause.setImageResource(if (isPlaying) R.drawable.ic_exo_pause else R.drawable.ic_exo_play)
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
    }

    /**
     * Only video items show the toast; audio errors pass silently.
     */
    override fun onPlayerError(error: PlaybackException) {
        if (fragment.itemMedia is VideoMedia) {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.video_load_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
