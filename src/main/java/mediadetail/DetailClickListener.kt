/*
 * Builds a click listener whose action depends on mode: collapse the expanded view, toggle mute,
 * toggle playback, or, for any other mode, pause and restore the shown item.
 */
package mediadetail

import android.view.View
import androidx.media3.common.Player
import app.actions.performAction
import com.elnetra.android.R

internal fun DetailClickListener(mode: Int, fragment: MediaFileDetailFragment) =
    View.OnClickListener {
        when (mode) {
            0 -> fragment.collapseExpandedView()
            1 -> fragment.apply {
                val volume = player?.let {
                    it.volume
                }
                // With no player the volume is null, so the else branch runs and only the mute
                // icon changes.
                if (volume == 0f) {
                    player?.volume = 1f
                    controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume)
                } else {
                    player?.volume = 0f
                    controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
                }
            }
            2 -> fragment.apply {
                if (player?.isPlaying == true) {
                    player?.pause()
                } else {
                    // An ended player is sought back to position 0 rather than told to play.
                    if (player?.playbackState == Player.STATE_ENDED) {
                        player?.seekTo(0)
                    } else {
                        player?.play()
                    }
                }
            }
            else -> fragment.apply {
                // The action is recorded first, then playback pauses before the item is restored.
                actionHandler().performAction(requireActivity(), "anchored_restored_complete")
                player?.pause()
                fileViewModel.restoreItems(arrayListOf(itemMedia), true)
            }
        }
    }
