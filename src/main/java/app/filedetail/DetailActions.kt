/*
 * Runs one of several actions for a ScreenshotFileDetailFragment, picked by the integer given at
 * construction, so one class serves as each Function0 callback the screen needs. The actions go
 * back, build a PlayerListener, pick the file type, share, request an ad tagged for deletion,
 * confirm through a dialog, or open the expanded viewer. Expanding cancels and replaces the
 * fragment's expandAnimator and collapseAnimator, building both sets from the same measured
 * bounds.
 */
package app.filedetail

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import app.background.GlideRequestListener
import app.files.shareFile
import app.referrer.gone
import app.referrer.invisible
import app.referrer.visible
import com.elnetra.android.R
import app.util2.shareFiles
import com.bumptech.glide.c_2
import com.elnetra.featuremain.data.PhotoFile
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import dialog.ConfirmDialog
import annotations.m_2
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DetailActions(
    private val owner: ScreenshotFileDetailFragment,
    private val action: Int,
) : Function0<Any> {
    /**
     * Each branch's value is the result, for example a new PlayerListener for 1 or the file type
     * for 2; 7 and any unknown number share the file.
     */
    override fun invoke(): Any = when (action) {
        0 -> owner.onBackPressed()
        1 -> PlayerListener(owner)
        2 -> if (owner.itemFile is PhotoFile) PhotoType
        else VideoType
        3 -> {
            owner.player?.h()
            shareFiles(
                owner.requireContext(),
                listOf(owner.itemFile.path)
            )
        }
        4 -> owner.adManager().showAd(owner.requireActivity(), "action_delete_in_detail")
        5 -> {
            owner.player?.h()
            ConfirmDialog(owner.requireContext()).apply {
                this.message = owner.fileViewModel.deleteMessage()
                // Confirming reruns this class with action 4, so the ad request happens only after
                // the user accepts the dialog.
                onConfirm = DetailActions(
                    owner,
                    4
                )
            }.show()
        }
        6 -> {
            val duration = owner.animationDuration
            // ready is cleared on first use, so only the first expand calls N and passes true to
            // U; later ones pass false.
            if (owner.ready) {
                owner.ready = false
                owner.player?.U(true)
                owner.player?.N()
            } else owner.player?.U(false)

            // Both stored animators are cancelled so an unfinished expand or collapse cannot keep
            // moving the view while the new sets are built.
            owner.collapseAnimator?.cancel()
            owner.expandAnimator?.cancel()
            // The backdrop restarts transparent; only the video branch fades it to 1 over the same
            // duration.
            owner.getBinding21().viewBackground.alpha = 0F
            val videoFile = owner.itemFile
            val view = when (videoFile) {
                is PhotoFile -> {
                    owner.getBinding21().ivExpandedCard.reset()
                    gone(owner.getBinding21().layoutVideoPlay)
                    visible(owner.getBinding21().ivExpandedCard)

                    c_2.b(owner.context)
                        .d(owner)
                        .m(videoFile.path)
                        .s()
                        .y(GlideRequestListener(
                            owner,
                            2
                        ))
                        .e(m_2.a)
                        .C(owner.getBinding21().ivExpandedCard)

                    owner.getBinding21().ivExpandedCard
                }
                else -> {
                    owner.getBinding21().viewBackground.animate().alpha(1F).duration = duration
                    gone(owner.getBinding21().ivExpandedCard)
                    owner.getBinding21().layoutVideoPlay
                }
            }

            val startBounds = Rect()
            val finalBounds = Rect()
            val globalOffset = Point()
            owner.getBinding21().ivThumbnail.getGlobalVisibleRect(startBounds)
            owner.getBinding21().expandedContainer.getGlobalVisibleRect(finalBounds, globalOffset)
            // Offsetting both rectangles by the container's global origin puts them in the
            // container's own coordinates.
            startBounds.offset(-globalOffset.x, -globalOffset.y)
            finalBounds.offset(-globalOffset.x, -globalOffset.y)
            val startBoundsF = RectF(startBounds)
            val finalBoundsF = RectF(finalBounds)
            // Widens or heightens the start rectangle to the final aspect ratio so one uniform
            // scale fits. Example: thumbnail 100x100, container 400x800; 0.5 is not above 1, so
            // scale = 0.25, startHeight = 200, deltaHeight = 50, and the start becomes 100x200
            // centred on the thumbnail.
            val startScale = if (
                finalBoundsF.width() / finalBoundsF.height() > startBoundsF.width() / startBoundsF.height()
            ) {
                val scale = startBoundsF.height() / finalBoundsF.height()
                val startWidth: Float = scale * finalBoundsF.width()
                val deltaWidth = (startWidth - startBoundsF.width()) / 2
                startBoundsF.left -= deltaWidth.toInt()
                startBoundsF.right += deltaWidth.toInt()
                scale
            } else {
                val scale = startBoundsF.width() / finalBoundsF.width()
                val startHeight: Float = scale * finalBoundsF.height()
                val deltaHeight = (startHeight - startBoundsF.height()) / 2
                startBoundsF.top -= deltaHeight.toInt()
                startBoundsF.bottom += deltaHeight.toInt()
                scale
            }

            // The thumbnail is hidden so only the animated view is seen, and the close button
            // waits until the expansion has run.
            owner.getBinding21().ivThumbnail.alpha = 0F
            visible(owner.getBinding21().expandedContainer)
            invisible(owner.getBinding21().ivCloseDetail)

            // Tied to the view lifecycle, this delay is cancelled if the view is destroyed before
            // it ends.
            owner.viewLifecycleOwner.lifecycleScope
                .launch {
                    delay(duration)
                    visible(owner.getBinding21().ivCloseDetail)
                }

            // A top-left pivot keeps scaling anchored at X and Y, matching bounds measured from
            // their left and top edges.
            view.pivotX = 0F
            view.pivotY = 0F

            val set = AnimatorSet()
            set
                .play(
                    ObjectAnimator.ofFloat(
                        view,
                        View.X,
                        startBoundsF.left,
                        finalBoundsF.left
                    )
                ).apply {
                    with(ObjectAnimator.ofFloat(view, View.Y, startBoundsF.top, finalBoundsF.top))
                    with(ObjectAnimator.ofFloat(view, View.SCALE_X, startScale, 1F))
                    with(ObjectAnimator.ofFloat(view, View.SCALE_Y, startScale, 1F))
                }
            set.duration = duration
            set.interpolator = DecelerateInterpolator()
            set.addListener(DetailAnimatorListener(owner, view, 0))

            // Only a VideoType starts the expansion here; otherwise the set is just stored in
            // expandAnimator.
            if (owner.fileType is VideoType) set.start()
            owner.expandAnimator = set

            // Each collapse animator gets only an end value, so it starts from the view's current
            // X, Y or scale and reaches the thumbnail bounds even from a partial expansion.
            val setReverse = AnimatorSet()
            setReverse
                .play(
                    ObjectAnimator.ofFloat(
                        view,
                        View.X,
                        startBoundsF.left,
                    )
                ).apply {
                    with(ObjectAnimator.ofFloat(view, View.Y, startBoundsF.top))
                    with(ObjectAnimator.ofFloat(view, View.SCALE_X, startScale))
                    with(ObjectAnimator.ofFloat(view, View.SCALE_Y, startScale))
                }
            setReverse.duration = duration
            setReverse.interpolator = DecelerateInterpolator()
            setReverse.addListener(DetailAnimatorListener(owner, view, 1))
            owner.collapseAnimator = setReverse
            Unit
        }
        7 -> owner.requireActivity()
            .shareFile(
                File(owner.itemFile.path),
                owner.getString(R.string.no_app_can_open_file)
            )
        else -> owner.requireActivity()
            .shareFile(
                File(owner.itemFile.path),
                owner.getString(R.string.no_app_can_open_file)
            )
    }
}
