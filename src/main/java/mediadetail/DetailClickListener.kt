package mediadetail

import android.view.View
import app.actions.performAction
import app.resources.R

/**
 * Mode 0 collapses, 1 toggles volume, 2 handles playback, and any other mode restores the current
 * item.
 */
internal fun DetailClickListener(mode: Int, fragment: MediaFileDetailFragment) =
    View.OnClickListener {
        when (mode) {
            0 -> fragment.collapseExpandedView()
            1 -> fragment.apply {
                val volume = player?.let {
                    it.e0()
                    it.c0
                }
                // With no player, volume is null rather than 0f, so the else branch runs and the
                // icon switches to mute.
                if (volume == 0f) {
                    player?.Z(1f)
                    playerControllerBinding.ivVolume.setImageResource(R.drawable.ic_volume)
                } else {
                    player?.Z(0f)
                    playerControllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
                }
            }
            2 -> fragment.apply {
                if (player?.g() == true) {
                    player?.h()
                } else {
                    if (player?.F() == 4) {
                        player?.m(5, 0)
                    } else {
                        player?.i()
                    }
                }
            }
            else -> fragment.apply {
                actionHandler().performAction(requireActivity(), "anchored_restored_complete")
                player?.h()
                // Restores only the current item, wrapped in a one-element list.
                fileViewModel.restoreItems(arrayListOf(itemMedia), true)
            }
        }
    }
