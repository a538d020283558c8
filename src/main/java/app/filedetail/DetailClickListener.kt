package app.filedetail

import android.view.View
import androidx.media3.common.Player
import com.elnetra.android.R

class DetailClickListener(
    private val owner: ScreenshotFileDetailFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> owner.hideExpandedView()
            1 -> {
                val volume = owner.player?.volume
                // The comparison is exact: any non-zero volume is muted. With no player the volume
                // is null, so the mute icon is shown while the volume calls do nothing.
                if (volume == 0F) {
                    owner.player?.volume = 1F
                    owner.controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume)
                } else {
                    owner.player?.volume = 0F
                    owner.controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
                }
            }
            else -> if (owner.player?.isPlaying == true) {
                owner.player?.pause()
            } else if (owner.player?.playbackState == Player.STATE_ENDED) {
                // playback has ended: restart from the beginning
                owner.player?.seekTo(0L)
            } else {
                owner.player?.play()
            }
        }
    }
}
