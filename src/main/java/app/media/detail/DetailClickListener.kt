package app.media.detail

import android.view.View
import app.resources.StorageIcons

/** Click handlers of [FileDetailFragment], selected by [actionId]. */
class DetailClickListener(private val fragment: FileDetailFragment, private val actionId: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                FileDetailFragment.Companion
                fragment.collapseExpandedView()
            }
            1 -> {
                // A missing player yields null, which is not 0.0f. That takes the mute branch: the
                // icon changes while the player call does nothing.
                var currentVolume = fragment.player?.run {
                    e0()
                    c0
                }
                if (currentVolume == 0.0f) {
                    fragment.player?.Z(1.0f)
                    fragment.getControllerBinding().c.setImageResource(StorageIcons.ic_volume)
                } else {
                    fragment.player?.Z(0.0f)
                    fragment.getControllerBinding().c.setImageResource(StorageIcons.ic_volume_mute)
                }
            }
            else -> {
                // A missing player counts as not playing.
                val isPlaying = fragment.player?.g() ?: false
                if (isPlaying) {
                    fragment.player?.h()
                } else {
                    // Playback state 4 means the media has ended: restart from the beginning
                    if (fragment.player?.F() == 4) {
                        fragment.player?.m(5, 0L)
                    } else {
                        fragment.player?.i()
                    }
                }
            }
        }
    }

}
