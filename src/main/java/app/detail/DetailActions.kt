/*
 * Runs one screen operation for ScreenshotDetailFragment each time it is invoked, picked by the
 * integer code given at construction. Codes 0 to 6 act on the fragment: back press, sharing or
 * opening the item's file, a delete confirmation, building the expand and collapse animations, and
 * showing an ad. Code 7 and unknown codes return a value instead. All shared state lives on the
 * fragment: its player, the initialized flag, viewBinding, and the expandAnimator and
 * collapseAnimator fields that code 3 fills.
 */
package app.detail

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import app.background.GlideRequestListener
import app.files.openFile
import app.referrer.gone
import app.referrer.invisible
import app.referrer.visible
import com.elnetra.android.R
import app.util2.shareFiles
import com.bumptech.glide.Glide
import com.elnetra.featuremain.data.PhotoFile
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import dialog.ConfirmDialog
import java.io.File
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.launch

class DetailActions(private val fragment: ScreenshotDetailFragment, private val action: Int) :
    Function0<Any> {
    /**
     * Each branch's own result is returned as Any, so code 7 or an unknown code hands back a
     * listener or a file type.
     */
    override fun invoke(): Any {
        return when (action) {
            0 -> {
                fragment.handleBackPress()
            }

            1 -> {
                fragment.player?.pause()
                fragment.requireContext().shareFiles(listOf(fragment.itemFile.path))
            }

            2 -> {
                fragment.player?.pause()
                ConfirmDialog(fragment.requireContext()).apply {
                    message = fragment.mainViewModel.getStringDeleteItem()
                    // Confirming the dialog invokes this class again with code 6, the ad branch
                    // below.
                    actionOk = DetailActions(fragment, 6)
                }.show()
            }

            3 -> {
                val animationDuration = fragment.animationDuration.toLong()
                // The flag is true once an earlier expand set has ended; it is then cleared until
                // this expand ends, and the player is prepared with looping on. A call made while
                // the flag is false only turns looping off.
                if (fragment.initialized) {
                    fragment.initialized = false
                    fragment.player?.apply {
                        setLooping(true)
                        preparePlayVideo()
                    }
                } else {
                    fragment.player?.setLooping(false)
                }
                // Running sets are cancelled before the fields are overwritten below, since a
                // replaced set could no longer be stopped through the fragment.
                fragment.expandAnimator?.cancel()
                fragment.collapseAnimator?.cancel()
                // The background starts transparent; only the video path fades it to 1 over the
                // animation duration.
                fragment.viewBinding.bg.alpha = 0f
                val expandedView: View
                // Photo or video is chosen here by itemFile's class, while starting the expand set
                // below depends on fileType.
                if (fragment.itemFile is PhotoFile) {
                    // photo anim
                    fragment.viewBinding.ivExpandedCard.showAndInvisible()
                    fragment.viewBinding.layoutVideoPlay.invisible()
                    fragment.viewBinding.ivExpandedCard.visible()
                    // The photo path passes a GlideRequestListener with code 3 and does not start
                    // the expand set itself.
                    Glide.with(fragment).load(fragment.itemFile.path).s()
                        .y(GlideRequestListener(fragment, 3)).e(e7.m_2.a)
                        .into(fragment.viewBinding.ivExpandedCard)
                    expandedView = fragment.viewBinding.ivExpandedCard
                } else {
                    // video anim
                    fragment.viewBinding.bg.animate().alpha(1f).setDuration(animationDuration)
                    fragment.viewBinding.ivExpandedCard.invisible()
                    expandedView = fragment.viewBinding.layoutVideoPlay
                }
                val startBounds = Rect()
                val finalBounds = Rect()
                val globalOffset = Point()
                fragment.viewBinding.recyclerView.getGlobalVisibleRect(startBounds)
                fragment.viewBinding.expandedContainer.getGlobalVisibleRect(
                    finalBounds, globalOffset
                )
                // Shifting both rectangles by the container's global offset puts them in the
                // container's coordinates, so finalBounds begins at (0,0) when the container is
                // not clipped.
                startBounds.offset(-globalOffset.x, -globalOffset.y)
                finalBounds.offset(-globalOffset.x, -globalOffset.y)
                val startBoundsF = RectF(startBounds)
                val finalBoundsF = RectF(finalBounds)
                // Adjust the start bounds to be the same aspect ratio as the final
                // bounds using the "center crop" technique. Also calculate the start
                // scaling factor (the end scaling factor is always 1.0).
                val startScale: Float
                // Example: final 1000x1000 (ratio 1.0), start 400x800 (ratio 0.5): 1.0 > 0.5, so
                // startScale = 800/1000 = 0.8, startWidth = 800 and deltaWidth = 200, widening
                // start to 800x800, the final ratio.
                if (finalBoundsF.width() / finalBoundsF.height() > startBoundsF.width() / startBoundsF.height()) {
                    // Extend start bounds horizontally
                    startScale = startBoundsF.height() / finalBoundsF.height()
                    val startWidth: Float = startScale * finalBoundsF.width()
                    val deltaWidth: Float = (startWidth - startBoundsF.width()) / 2
                    // Deltas are truncated to whole pixels, so a delta of 200.5 moves each side by
                    // 200.
                    startBoundsF.left -= deltaWidth.toInt()
                    startBoundsF.right += deltaWidth.toInt()
                } else {
                    // Extend start bounds vertically
                    startScale = startBoundsF.width() / finalBoundsF.width()
                    val startHeight: Float = startScale * finalBoundsF.height()
                    val deltaHeight: Float = (startHeight - startBoundsF.height()) / 2
                    startBoundsF.top -= deltaHeight.toInt()
                    startBoundsF.bottom += deltaHeight.toInt()
                }
                // The collapse set's end listener reverses these three view changes.
                fragment.viewBinding.recyclerView.alpha = 0f
                fragment.viewBinding.expandedContainer.visible()
                fragment.viewBinding.ivCloseDetail.gone()
                // Launched in the view lifecycle scope, so it is cancelled if the fragment's view
                // is destroyed first.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.changeControllerVisibility(true)
                }

                // A top-left pivot anchors scaling at the view's X and Y, so the scaled view's
                // corner follows the animated bounds.
                expandedView.pivotX = 0f
                expandedView.pivotY = 0f
                val expandAnimatorSet = AnimatorSet()
                expandAnimatorSet.play(
                    ObjectAnimator.ofFloat(
                        expandedView,
                        View.X,
                        startBoundsF.left,
                        finalBoundsF.left
                    )
                ).with(
                    ObjectAnimator.ofFloat(
                        expandedView, View.Y, startBoundsF.top, finalBoundsF.top
                    )
                )
                    .with(ObjectAnimator.ofFloat(expandedView, View.SCALE_X, startScale, 1f))
                    .with(
                        ObjectAnimator.ofFloat(expandedView, View.SCALE_Y, startScale, 1f)
                    )
                expandAnimatorSet.duration = animationDuration
                expandAnimatorSet.interpolator = DecelerateInterpolator()
                expandAnimatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Animator calls onAnimationEnd after a cancel too, so cancelling a
                        // still-running old expand set near the top of this branch also sets this
                        // flag back to true.
                        fragment.initialized = true
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
                if (fragment.fileType is VideoType) {
                    expandAnimatorSet.start()
                }
                // Both sets are stored here; apart from a video's expand set, they are started elsewhere.
                fragment.expandAnimator = expandAnimatorSet

                // Animate the four positioning/sizing properties in parallel,
                // back to their original values.
                val collapseAnimatorSet = AnimatorSet()
                // With one value each, these animators run from the view's current properties back
                // to the start bounds and scale, so a collapse begun mid-expand needs no fixed
                // starting point.
                collapseAnimatorSet.play(
                    ObjectAnimator.ofFloat(
                        expandedView, View.X, startBoundsF.left
                    )
                ).with(ObjectAnimator.ofFloat(expandedView, View.Y, startBoundsF.top))
                    .with(ObjectAnimator.ofFloat(expandedView, View.SCALE_X, startScale))
                    .with(ObjectAnimator.ofFloat(expandedView, View.SCALE_Y, startScale))
                collapseAnimatorSet.duration = animationDuration
                collapseAnimatorSet.interpolator = DecelerateInterpolator()
                collapseAnimatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        fragment.viewBinding.recyclerView.alpha = 1f
                        fragment.viewBinding.expandedContainer.gone()
                        fragment.viewBinding.ivCloseDetail.visible()
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
                fragment.collapseAnimator = collapseAnimatorSet
            }

            4 -> {
                // Codes 4 and 5 make the same call, passing the no_app_can_open_file text along to
                // openFile.
                openFile(
                    fragment.requireActivity(),
                    File(fragment.itemFile.path),
                    fragment.getString(R.string.no_app_can_open_file)
                )
            }

            5 -> {
                openFile(
                    fragment.requireActivity(),
                    File(fragment.itemFile.path),
                    fragment.getString(R.string.no_app_can_open_file)
                )
            }

            6 -> {
                fragment.adManager().showAd(fragment.requireActivity(), "action_delete_in_detail")
            }

            // Any code other than 0 to 7, such as 8 or -1, returns PhotoType when itemFile is a
            // PhotoFile and VideoType otherwise.
            7 -> PlayerEventListener(fragment)
            else -> if (fragment.itemFile is PhotoFile) PhotoType else VideoType
        }
    }

}
