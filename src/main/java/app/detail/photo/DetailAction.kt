/*
 * Runs one of several operations on a RestoredFileDetailFragment, chosen by an integer code fixed
 * at construction, and returns the result as Any, so one class can serve wherever a no-argument
 * function is expected. Most branches do their work and return Unit, such as pausing the player
 * and sending an event. Others return the file type, the parent fragment or a new PlayerListener.
 * The animation branch reads and replaces the fragment's firstLaunch, showAnimator and
 * hideAnimator state, building a zoom from the thumbnail to the expanded container and the
 * matching reverse zoom.
 */
package app.detail.photo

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
import app.referrer.hide
import app.referrer.invisible
import app.referrer.show
import com.elnetra.android.R
import app.restored.host.DetailPlaybackEvent
import app.restored.host.PhotoDetailEvent
import app.restored.host.RestoredHostViewModel
import com.bumptech.glide.Glide
import com.elnetra.featuremain.data.PhotoFile
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import annotations.m_2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

class DetailAction(
    val detailFragment: RestoredFileDetailFragment,
    val action: Int
) : () -> Any {

    companion object {
        private const val ACTION_FILE_TYPE = 0
        private const val ACTION_GET_PARENT_FRAGMENT = 1
        private const val ACTION_BACK_PRESSED = 2
        private const val ACTION_SHARE = 3
        private const val ACTION_DELETE = 4
        private const val ACTION_START_ANIMATION = 5
        private const val ACTION_OPEN_PHOTO = 6
        private const val ACTION_OPEN_VIDEO = 7
        private const val ACTION_CREATE_LISTENER = 8
    }

    override fun invoke(): Any {
        // The action code should be one of the constants above; any other value falls to the else
        // branch and returns the parent fragment, like ACTION_GET_PARENT_FRAGMENT.
        return when (action) {
            ACTION_FILE_TYPE -> detailFragment.run {
                // Any item that is not a PhotoFile is reported as VideoType.
                if (itemFile is PhotoFile) PhotoType else VideoType
            }
            ACTION_GET_PARENT_FRAGMENT -> detailFragment.requireParentFragment()
            ACTION_BACK_PRESSED -> detailFragment.run {
                onBackPressed()
                Unit
            }
            ACTION_SHARE -> detailFragment.run {
                player?.pause()
                sendEvent(PhotoDetailEvent(listOf(itemFile)))
                Unit
            }
            ACTION_DELETE -> detailFragment.run {
                player?.pause()
                (loadingViewModel.value as RestoredHostViewModel).sendEvent(DetailPlaybackEvent(true))
                Unit
            }
            ACTION_START_ANIMATION -> detailFragment.run {

                val videoDuration = animationDuration

                // The player is prepared and set to autoplay only on the first run; later runs
                // turn autoplay off.
                if (firstLaunch) {
                    firstLaunch = false
                    player?.playWhenReady = true
                    player?.prepare()
                } else player?.playWhenReady = false

                // Running animations are cancelled before new ones are built, so two sets never
                // move the same view at once.
                showAnimator?.cancel()
                hideAnimator?.cancel()
                binding.background.alpha = 0f

                // Prepare the view for the animation
                val itemViewAnimated = if (itemFile is PhotoFile) {
                    // Photos animate the image view, with its zoom reset first; videos animate the
                    // playback layout while the background fades in over the same duration.
                    binding.ivExpandedCard.resetZoom()
                    binding.layoutVideoPlay.hide()
                    binding.ivExpandedCard.show()
                    Glide.with(this)
                        .load(itemFile.path)
                        .s()
                        .y(GlideRequestListener(this, 1))
                        .e(m_2.a)
                        .into(binding.ivExpandedCard)
                    binding.ivExpandedCard
                } else {
                    binding.background.animate()
                        .alpha(1f)
                        .setDuration(videoDuration)
                    binding.ivExpandedCard.hide()
                    binding.layoutVideoPlay
                }

                val startBoundsInt = Rect()
                val finalBoundsInt = Rect()
                val globalOffset = Point()

                binding.thumbnail.getGlobalVisibleRect(startBoundsInt)
                binding.expandedContainer.getGlobalVisibleRect(finalBoundsInt, globalOffset)
                // Both rectangles are shifted by the container's global offset, so they are
                // measured from the container's origin rather than the screen.
                startBoundsInt.offset(-globalOffset.x, -globalOffset.y)
                finalBoundsInt.offset(-globalOffset.x, -globalOffset.y)

                val startBounds = RectF(startBoundsInt)
                val finalBounds = RectF(finalBoundsInt)

                val startScale: Float
                // The start bounds are stretched to the container's aspect ratio so one scale fits
                // both axes. Example: a 100x100 thumbnail and a 1000x2000 container give ratios 1
                // and 0.5, so the else branch runs: startScale is 0.1, startHeight is 200,
                // deltaHeight is 50, and the start bounds grow to 100x200.
                if ((finalBounds.width() / finalBounds.height() > startBounds.width() /
                                startBounds.height())
                ) {
                    // The container is proportionally wider, so height decides the scale and the
                    // extra width is split evenly between left and right.
                    startScale = startBounds.height() / finalBounds.height()
                    val startWidth: Float = startScale * finalBounds.width()
                    val deltaWidth: Float = (startWidth - startBounds.width()) / 2
                    startBounds.left -= deltaWidth.toInt()
                    startBounds.right += deltaWidth.toInt()
                } else {
                    startScale = startBounds.width() / finalBounds.width()
                    val startHeight: Float = startScale * finalBounds.height()
                    val deltaHeight: Float = (startHeight - startBounds.height()) / 2
                    startBounds.top -= deltaHeight.toInt()
                    startBounds.bottom += deltaHeight.toInt()
                }

                binding.thumbnail.alpha = 0f
                binding.expandedContainer.show()
                binding.ivCloseDetail.invisible()

                // The close button appears after 50 ms; launching in the view lifecycle scope
                // cancels this if the view is destroyed first.
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(50L)
                    binding.ivCloseDetail.show()
                }

                // A top-left pivot keeps the left and top edges fixed while scaling, so X and Y
                // alone decide the position.
                itemViewAnimated.pivotX = 0f
                itemViewAnimated.pivotY = 0f

                val showSet = AnimatorSet().apply {
                    // Animate the four positioning/sizing properties in parallel,
                    // from the thumbnail bounds to their final values.

                    play(ObjectAnimator.ofFloat(itemViewAnimated, View.X, startBounds.left, finalBounds.left))
                        .with(ObjectAnimator.ofFloat(itemViewAnimated, View.Y, startBounds.top, finalBounds.top))
                        .with(ObjectAnimator.ofFloat(itemViewAnimated, View.SCALE_X, startScale, 1f))
                        .with(ObjectAnimator.ofFloat(itemViewAnimated, View.SCALE_Y, startScale, 1f))
                    duration = videoDuration
                    interpolator = DecelerateInterpolator()
                    addListener(TransitionListener(detailFragment, itemViewAnimated, 0))
                }
                // Only a video item starts the show animation here; for a photo the set is only
                // stored on the fragment.
                if (lazyAction.value is VideoType) {
                    showSet.start()
                }
                showAnimator = showSet
                // Each single-value animator runs from the view's current value back to the start
                // bounds and scale, so this set reverses the zoom; it is stored, not started.
                hideAnimator = AnimatorSet().apply {
                    play(ObjectAnimator.ofFloat(itemViewAnimated, View.X, startBounds.left))
                        .with(ObjectAnimator.ofFloat(itemViewAnimated, View.Y, startBounds.top))
                        .with(ObjectAnimator.ofFloat(itemViewAnimated, View.SCALE_X, startScale))
                        .with(ObjectAnimator.ofFloat(itemViewAnimated, View.SCALE_Y, startScale))
                    duration = videoDuration
                    interpolator = DecelerateInterpolator()
                    addListener(TransitionListener(detailFragment, itemViewAnimated, 1))
                }
            }
            ACTION_OPEN_PHOTO -> detailFragment.run {
                requireActivity().openFile(
                    File(itemFile.path),
                    getString(R.string.no_app_can_open_file)
                )
                Unit
            }
            ACTION_OPEN_VIDEO -> detailFragment.run {
                requireActivity().openFile(
                    File(itemFile.path),
                    getString(R.string.no_app_can_open_file)
                )
                Unit
            }
            ACTION_CREATE_LISTENER -> detailFragment.run {
                // Each call returns a new PlayerListener bound to this fragment.
                PlayerListener(this)
            }
            else -> detailFragment.requireParentFragment()
        }
    }

}
