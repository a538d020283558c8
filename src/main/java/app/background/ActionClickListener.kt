/*
 * Handles clicks on the file detail screen, choosing the action by the viewId fixed at
 * construction, so each control gets its own instance. Ids 0 to 2 drive the owner's expanded view
 * and player. Every other id runs the restore flow: it shows an ad placement, pauses playback,
 * logs the event, and then offers either the purchase screen or an ad.
 */
package app.background

import android.view.View
import androidx.media3.common.Player
import app.consent.AdmobManager
import com.elnetra.android.R
import com.elnetra.base.BaseApp
import com.elnetra.featuremain.ui.MainEvent
import remoteconfig.RemoteConfigRepository
import tracking.logEvent
import scope.LifecycleScopeProvider

class ActionClickListener(private val viewId: Int, private val owner: FileDetailFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        when (viewId) {
            0 -> {
                with(owner) { collapseExpandedView() }
            }
            1 -> {
                val vol = owner.player?.volume
                // A null player gives a null vol, which is not 0f, so it falls to the mute branch.
                if (vol == 0f) {
                    owner.player?.volume = 1f
                    owner.controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume)
                } else {
                    owner.player?.volume = 0f
                    owner.controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
                }
            }
            2 -> {
                if (owner.player?.isPlaying == true) {
                    owner.player?.pause()
                } else if (owner.player?.playbackState == Player.STATE_ENDED) {
                    // After playback has ended, this rewinds to 0 instead of calling play.
                    owner.player?.seekTo(0)
                } else {
                    owner.player?.play()
                }
            }
            else -> {
                with(owner) {
                    LifecycleScopeProvider.showPlacement(adManager(), requireActivity(), "anchored_restored_complete", 0, 28)
                    binding.tvRestore.isEnabled = false
                    player?.pause()
                    logEvent(analyticsManager, "file_restore")
                    val remoteRepo = remoteConfig as RemoteConfigRepository
                    val iapConfig = remoteRepo.getIapConfig()
                    // The purchase screen is sent only the first allowed time, while
                    // isNetworkReady is still false; this sets the flag, so later taps show the
                    // ad.
                    if (iapConfig.canShowWhenRecover(requireContext(), appPreferences)) {
                        if (!BaseApp.isNetworkReady) {
                            BaseApp.isNetworkReady = true
                            mainViewModel.sendEvent(MainEvent.ShowIap(false))
                        } else {
                            adManager().showAd(requireActivity(), "action_restore_file_in_detail")
                        }
                    } else {
                        adManager().showAd(requireActivity(), "action_restore_file_in_detail")
                    }
                }
            }
        }
    }
}
