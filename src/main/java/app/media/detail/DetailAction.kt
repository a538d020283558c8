package app.media.detail

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.animation.DecelerateInterpolator
import app.background.GlideRequestListener
import app.background.UiTaskContinuation
import app.consent.AdmobManager
import app.files.AdClickLogger
import app.referrer.hide
import app.referrer.invisible
import app.referrer.show
import com.elnetra.android.R
import app.util2.shareFiles
import com.bumptech.glide.c_2
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.PhotoFile
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import com.elnetra.featuremain.ui.MainViewModel
import dialog.ConfirmDialog
import annotations.m_2
import en.n_2
import java.io.File
import qk.k0_2

/** Actions of [FileDetailFragment], selected by [actionId]. */
class DetailAction(private val fragment: FileDetailFragment, private val actionId: Int) : Function0<Any?> {

    /**
     * One action runs per instance, picked by actionId; an unmatched id shares the current file.
     */
    override fun invoke(): Any? {
        return when (actionId) {
            // Pauses playback before asking. Confirming runs action 6, which shows the ad tagged
            // for deletion.
            0 -> {
                fragment.player?.h()
                val ctx = fragment.requireContext()
                ConfirmDialog(ctx).apply {
                    message =
                        (fragment.actionViewModelDelegate.value as MainViewModel).getConfirmMessage()
                    onConfirm = DetailAction(fragment, 6)
                    show()
                }
                Unit
            }
            1 -> {
                val duration = fragment.fadeDurationMs
                var viewToAnimate: View
                // autoPlay is used once: it is cleared here, so later runs take the else branch.
                if (fragment.autoPlay) {
                    fragment.autoPlay = false
                    fragment.player?.U(true)
                    fragment.player?.N()
                } else {
                    fragment.player?.U(false)
                }
                // Stops any running expand or collapse before the new pair replaces them, so two
                // animators never move the view at once.
                fragment.expandAnimator?.cancel()
                fragment.collapseAnimator?.cancel()
                fragment.getBinding().b.alpha = 0.0f
                if (fragment.itemFile is PhotoFile) {
                    fragment.getBinding().e.reset()
                    val binding = fragment.getBinding()
                    hide(binding.n)
                    val binding2 = fragment.getBinding()
                    show(binding2.e)
                    c_2.b(fragment.context).d(fragment).m(fragment.itemFile.getPath()).s()
                        .y(GlideRequestListener(fragment, 4))
                        .e(m_2.a)
                        .C(fragment.getBinding().e)
                    viewToAnimate = fragment.getBinding().e
                } else {
                    fragment.getBinding().b.animate().alpha(1.0f).setDuration(duration)
                    val binding3 = fragment.getBinding()
                    hide(binding3.e)
                    viewToAnimate = fragment.getBinding().n
                }
                val thumbnailBounds = Rect()
                val finalBounds = Rect()
                val globalOffset = Point()
                fragment.getBinding().h.getGlobalVisibleRect(thumbnailBounds)
                fragment.getBinding().c.getGlobalVisibleRect(finalBounds, globalOffset)
                // Puts both rects in the coordinate space of c, so the X/Y values animated below
                // share one origin.
                thumbnailBounds.offset(-globalOffset.x, -globalOffset.y)
                finalBounds.offset(-globalOffset.x, -globalOffset.y)
                val startBoundsF = RectF(thumbnailBounds)
                val finalBoundsF = RectF(finalBounds)
                var startScale: Float
                // Widens the start bounds along one axis to match the final aspect ratio, so a
                // single uniform scale maps one rect onto the other. Example: a 100x100 thumbnail
                // and 1080x1920 final bounds take the else branch. startScale = 100/1080 ≈ 0.0926,
                // startHeight ≈ 177.8 and deltaHeight ≈ 38.9, so top and bottom each move out by
                // 38 after truncation.
                if (finalBoundsF.width() / finalBoundsF.height() > startBoundsF.width() / startBoundsF.height()) {
                    startScale = startBoundsF.height() / finalBoundsF.height()
                    val startWidth = startScale * finalBoundsF.width()
                    val deltaWidth = (startWidth - startBoundsF.width()) / 2
                    startBoundsF.left -= deltaWidth.toInt().toFloat()
                    startBoundsF.right += deltaWidth.toInt().toFloat()
                } else {
                    startScale = startBoundsF.width() / finalBoundsF.width()
                    val startHeight = startScale * finalBoundsF.height()
                    val deltaHeight = (startHeight - startBoundsF.height()) / 2
                    startBoundsF.top -= deltaHeight.toInt().toFloat()
                    startBoundsF.bottom += deltaHeight.toInt().toFloat()
                }
                fragment.getBinding().h.alpha = 0.0f
                val binding4 = fragment.getBinding()
                show(binding4.c)
                val binding5 = fragment.getBinding()
                invisible(binding5.d)
                n_2.o(
                    k0_2.y(
                        fragment.viewLifecycleOwner
                    ), null, UiTaskContinuation(12, null, fragment), 3
                )
                // The pivot is the top-left corner, so scaling grows from the animated X/Y
                // position. With the default centre pivot, the scaled view would drift away from
                // the start bounds.
                viewToAnimate.pivotX = 0.0f
                viewToAnimate.pivotY = 0.0f
                val set = AnimatorSet()
                set.play(
                    ObjectAnimator.ofFloat(
                        viewToAnimate,
                        View.X,
                        startBoundsF.left,
                        finalBoundsF.left
                    )
                ).apply {
                    with(ObjectAnimator.ofFloat(viewToAnimate, View.Y, startBoundsF.top, finalBoundsF.top))
                    with(ObjectAnimator.ofFloat(viewToAnimate, View.SCALE_X, startScale, 1.0f))
                    with(ObjectAnimator.ofFloat(viewToAnimate, View.SCALE_Y, startScale, 1.0f))
                }
                set.duration = duration
                set.interpolator = DecelerateInterpolator()
                set.addListener(
                    DetailAnimatorListener(
                        fragment,
                        viewToAnimate,
                        0
                    )
                )
                if ((fragment.secondaryLazy.value as FileType) is VideoType) {
                    set.start()
                }
                fragment.expandAnimator = set
                // Single-value ofFloat reads the start from the view's values when the animation
                // starts. The collapse therefore runs from wherever the view is back to the
                // thumbnail bounds.
                val set2 = AnimatorSet()
                set2.play(
                    ObjectAnimator.ofFloat(
                        viewToAnimate,
                        View.X,
                        startBoundsF.left
                    )
                ).apply {
                    with(ObjectAnimator.ofFloat(viewToAnimate, View.Y, startBoundsF.top))
                    with(ObjectAnimator.ofFloat(viewToAnimate, View.SCALE_X, startScale))
                    with(ObjectAnimator.ofFloat(viewToAnimate, View.SCALE_Y, startScale))
                }
                set2.duration = duration
                set2.interpolator = DecelerateInterpolator()
                set2.addListener(
                    DetailAnimatorListener(
                        fragment,
                        viewToAnimate,
                        1
                    )
                )
                fragment.collapseAnimator = set2
                Unit
            }
            2 -> {
                FileDetailFragment.Companion
                val activity = fragment.requireActivity()
                val file = File(fragment.itemFile.getPath())
                val noAppMessage = fragment.getString(R.string.no_app_can_open_file)
                AdClickLogger.openWithApp(activity, file, noAppMessage)
            }
            3 -> {
                FileDetailFragment.Companion
                val activity = fragment.requireActivity()
                val file = File(fragment.itemFile.getPath())
                val noAppMessage = fragment.getString(R.string.no_app_can_open_file)
                AdClickLogger.openWithApp(activity, file, noAppMessage)
            }
            4 -> {
                FileDetailFragment.Companion
                DetailCallback(fragment)
            }
            5 -> {
                FileDetailFragment.Companion
                // Reports the type from the class of itemFile: photos give PhotoType, anything
                // else gives VideoType.
                if (fragment.itemFile is PhotoFile) PhotoType else VideoType
            }
            6 -> {
                FileDetailFragment.Companion
                (fragment.getActionHandler() as AdmobManager).showAd(fragment.requireActivity(), "action_delete_in_detail")
            }
            7 -> {
                FileDetailFragment.Companion
                fragment.onBackPressed()
            }
            else -> {
                // Pauses playback before handing the file path to the share sheet.
                fragment.player?.h()
                shareFiles(
                    fragment.requireContext(),
                    listOf(fragment.itemFile.getPath())
                )
            }
        }
    }

}
