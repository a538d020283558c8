/*
 * Mirrors player state into the fragment's controls: the play/pause icon follows isPlaying, and
 * playback errors show a short toast when the item is a VideoFile. It holds the fragment to reach
 * controllerBinding, itemFile and a context.
 */
package app.media.detail

import android.widget.Toast
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.VideoFile

internal class FileDetailPlayerListener(
    private val fragment: FileDetailFragment
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        fragment.controllerBinding.ivPlayPause.setImageResource(
            if (isPlaying) R.drawable.ic_exo_pause else R.drawable.ic_exo_play
        )
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
    }

    override fun onPlayerError(error: PlaybackException) {
        // Other file types also get a player from setupPlayer, but their playback errors show
        // nothing.
        if (fragment.itemFile is VideoFile) {
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.video_load_failed), Toast.LENGTH_SHORT).show()
        }
    }
}
