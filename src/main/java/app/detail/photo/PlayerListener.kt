package app.detail.photo

import android.widget.Toast
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.VideoFile

/**
 * Keeps the player controller of [RestoredFileDetailFragment] in sync with playback
 * and shows a Toast when a video fails to play.
 */
class PlayerListener(
    private val fragment: RestoredFileDetailFragment
) : Player.Listener {

    // Switches the play/pause icon with the playing state
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        fragment.controllerBinding.ivPlayPause.setImageResource(
            if (isPlaying) R.drawable.ic_exo_pause else R.drawable.ic_exo_play
        )
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {

    }

    /**
     * A player is built for every item type, so the Toast appears only for videos; other failures
     * pass silently.
     */
    override fun onPlayerError(error: PlaybackException) {
        with(fragment) {
            if (itemFile is VideoFile) {
                Toast.makeText(requireContext(), getString(R.string.video_load_failed),
                    Toast.LENGTH_SHORT).show()
            }
        }
    }
}
