/*
 * Runs one of several actions on a MediaFileDetailFragment, chosen by a mode number fixed at
 * construction, so one Function0 type serves many detail-screen callbacks. Modes 2, 3 and 4 return
 * a value: a callback object, the media's MediaType, or the parent fragment. Delete takes two
 * steps: mode 8 shows a confirm dialog whose callback is a mode 6 instance, which removes the item
 * through the file view model. Any unlisted mode rebuilds the expand and collapse animations
 * between the thumbnail and the full-size container.
 */
package mediadetail

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.elnetra.featuremain.data.ImageMedia
import com.elnetra.featuremain.data.MediaType
import com.elnetra.featuremain.data.VideoMedia
import app.background.GlideRequestListener
import app.intent.safeStartActivity
import com.elnetra.android.R
import app.util2.shareFiles
import app.views.gone
import app.views.invisible
import app.views.visible
import dialog.ConfirmDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DetailAction(
    private val mode: Int,
    private val fragment: MediaFileDetailFragment
) : Function0<Any> {
    override operator fun invoke(): Any {
        when (mode) {
            0 -> fragment.onBackPressed()
            1 -> fragment.apply {
                requireActivity().safeStartActivity(
                    File(itemMedia.pathFile),
                    getString(R.string.no_app_can_open_file)
                )
            }
            2 -> return DetailFragmentCallback(fragment)
            // Anything that is neither ImageMedia nor VideoMedia maps to MediaType.Other.
            3 -> return when (fragment.itemMedia) {
                is ImageMedia -> MediaType.Image
                is VideoMedia -> MediaType.Video
                else -> MediaType.Other
            }
            4 -> return fragment.requireParentFragment()
            5 -> fragment.apply {
                requireActivity().safeStartActivity(
                    File(itemMedia.pathFile),
                    getString(R.string.no_app_can_open_file)
                )
            }
            6 -> fragment.apply {
                val viewModel = fileViewModel
                // deleteItems takes a list, so the one shown item is wrapped; the coroutine runs
                // on Main in the file view model's scope, so it is tied to that model rather than
                // to the fragment's view.
                val itemMedias = arrayListOf(itemMedia)
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    viewModel.deleteItems(itemMedias, true)
                }
            }
            7 -> fragment.apply { shareFiles(requireContext(), listOf(itemMedia.pathFile)) }
            8 -> fragment.apply {
                ConfirmDialog(requireContext()).apply {
                    titleRes = R.string.r_confirm_delete_msg
                    subTitle = fileViewModel.confirmSubTitle()
                    // The dialog's callback is a mode 6 action, the delete branch above.
                    callback = DetailAction(6, fragment)
                }.show()
            }
            else -> fragment.apply {
                // finalView animates from the thumbnail's rectangle to the container's, and the
                // reverse animation is built at the same time and kept in hideAnimator.
                val duration = animationDuration
                // isFirstLoad is cleared here, so this branch runs only while the flag is still
                // true.
                if (isFirstLoad) {
                    isFirstLoad = false
                    player?.U(true)
                    player?.N()
                } else {
                    player?.U(false)
                }
                // Running animators are cancelled before the fields are replaced, so an old set
                // cannot keep moving finalView alongside the new one.
                showAnimator?.cancel()
                hideAnimator?.cancel()
                binding.viewBackground.alpha = 0f
                // Images animate the zoomable image view after resetting its zoom and loading the
                // file into it; other media animate the video layout while the background fades in
                // over the same duration.
                val finalView: View = if (itemMedia is ImageMedia) {
                    binding.ivExpandedCard.resetZoom()
                    binding.layoutVideoPlay.gone()
                    binding.ivExpandedCard.visible()
                    Glide.with(fragment).load(itemMedia.pathFile).s().y(
                        GlideRequestListener(fragment, 5)
                    ).e(e7.m_2.a).into(binding.ivExpandedCard)
                    binding.ivExpandedCard
                } else {
                    binding.viewBackground.animate().alpha(1f).setDuration(duration)
                    binding.ivExpandedCard.gone()
                    binding.layoutVideoPlay
                }
                val startBounds = Rect()
                val endBounds = Rect()
                val globalOffset = Point()
                binding.viewThumbnail.getGlobalVisibleRect(startBounds)
                binding.expandedContainer.getGlobalVisibleRect(endBounds, globalOffset)

                // Subtracting the container's global offset puts both rectangles relative to its
                // origin; a fully visible container's end rect becomes (0, 0, width, height).
                startBounds.offset(-globalOffset.x, -globalOffset.y)
                endBounds.offset(-globalOffset.x, -globalOffset.y)
                val startBoundsF = RectF(startBounds)
                val finalBoundsF = RectF(endBounds)
                // The start bounds are widened to the final aspect ratio, offsets truncated to whole pixels
                val startScale: Float =
                    if (finalBoundsF.width() / finalBoundsF.height() > startBoundsF.width() / startBoundsF.height()) {
                        (startBoundsF.height() / finalBoundsF.height()).also {
                            val startWidth: Float = it * finalBoundsF.width()
                            val deltaWidth: Int = ((startWidth - startBoundsF.width()) / 2).toInt()
                            startBoundsF.left -= deltaWidth
                            startBoundsF.right += deltaWidth
                        }
                    } else {
                        (startBoundsF.width() / finalBoundsF.width()).also {
                            // Example: container 1080x1920, thumbnail 200x200; the ratio 0.5625 is
                            // not above 1, so startScale is 200/1080 ≈ 0.185, startHeight ≈ 355.6,
                            // deltaHeight truncates 77.8 to 77, and the start rect grows to 354 px
                            // tall.
                            val startHeight: Float = it * finalBoundsF.height()
                            val deltaHeight: Int = ((startHeight - startBoundsF.height()) / 2).toInt()
                            startBoundsF.top -= deltaHeight
                            startBoundsF.bottom += deltaHeight
                        }
                    }
                binding.viewThumbnail.alpha = 0f
                binding.expandedContainer.visible()
                binding.ivCloseDetail.invisible()
                // Runs in the view's lifecycle scope, so it is cancelled if the view is destroyed
                // before the delay ends.
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(duration)
                    binding.viewBackground.setBackgroundColor(Color.BLACK)
                    binding.ivCloseDetail.visible()
                }
                // A top-left pivot keeps the scaled view's corner at the animated X and Y, which
                // are the rectangles' left and top.
                finalView.pivotX = 0f
                finalView.pivotY = 0f
                val set = AnimatorSet()
                set.play(ObjectAnimator.ofFloat(finalView, View.X, startBoundsF.left, finalBoundsF.left)).apply {
                    with(ObjectAnimator.ofFloat(finalView, View.Y, startBoundsF.top, finalBoundsF.top))
                    with(ObjectAnimator.ofFloat(finalView, View.SCALE_X, startScale, 1f))
                    with(ObjectAnimator.ofFloat(finalView, View.SCALE_Y, startScale, 1f))
                }
                set.duration = duration
                set.interpolator = DecelerateInterpolator()
                set.addListener(AnimatorListener(this, finalView, 0))
                // The show set is started here only for video; for images it is only stored in
                // showAnimator.
                if (mediaType is MediaType.Video) set.start()
                showAnimator = set
                val setHide = AnimatorSet()
                // Only end values are given, so collapsing animates from wherever finalView is
                // when it starts back to the thumbnail rect and start scale.
                setHide.play(ObjectAnimator.ofFloat(finalView, View.X, startBoundsF.left)).apply {
                    with(ObjectAnimator.ofFloat(finalView, View.Y, startBoundsF.top))
                    with(ObjectAnimator.ofFloat(finalView, View.SCALE_X, startScale))
                    with(ObjectAnimator.ofFloat(finalView, View.SCALE_Y, startScale))
                }
                setHide.duration = duration
                setHide.interpolator = DecelerateInterpolator()
                setHide.addListener(AnimatorListener(this, finalView, 1))
                hideAnimator = setHide
            }
        }
        // Modes without their own return, including the default animation branch, return Unit.
        return Unit
    }
}
