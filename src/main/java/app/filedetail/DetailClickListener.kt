package app.filedetail

import android.view.View
import app.resources.R

class DetailClickListener(
    private val owner: ScreenshotFileDetailFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> owner.hideExpandedView()
            1 -> {
                val volume = owner.player?.run {
                    e0()
                    c0
                }
                // The comparison is exact: any non-zero volume is muted. With no player the volume
                // is null, so the mute icon is shown while the Z calls do nothing.
                if (volume == 0F) {
                    owner.player?.Z(1F)
                    owner.getControllerBinding3().ivVolume.setImageResource(R.drawable.ic_volume)
                } else {
                    owner.player?.Z(0F)
                    owner.getControllerBinding3().ivVolume.setImageResource(R.drawable.ic_volume_mute)
                }
            }
            else -> if (owner.player?.g() == true) {
                owner.player?.h()
            } else if (owner.player?.F() == 4) {
                // playback has ended: restart from the beginning
                owner.player?.m(5, 0L)
            } else {
                owner.player?.i()
            }
        }
    }
}
