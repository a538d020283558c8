/*
 * Shows one file's details and, for photos, videos and other files, picks which views to show. A
 * thumbnail is loaded with Glide, then name, folder, size and a date are filled in, plus duration
 * and resolution for videos. The file is also played through a muted ExoPlayer with custom
 * controls. setupListeners builds the player before attaching any click handlers, and
 * onDestroyView releases it. Photo paths are checked by FileDetailViewModel, whose errorFlow
 * resets the resolution to unknown. Back first collapses an expanded view; otherwise it asks
 * adMob() for the back placement and navigates when that placement's interstitial event arrives.
 */
package app.media.detail

import android.animation.AnimatorSet
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.BaseApp
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.OtherFile
import com.elnetra.featuremain.data.PhotoFile
import com.elnetra.featuremain.data.VideoFile
import com.elnetra.featuremain.databinding.FragmentScreenshotFileDetailBinding
import com.elnetra.featuremain.databinding.PlayerControllerViewBinding
import com.elnetra.featuremain.ui.MainViewModel
import app.activity.LaunchViewModel
import app.ads.logAnchoredEvents
import app.ads.registerAnchoredEvents
import app.ads.trackBack
import app.background.BaseFragment
import app.referrer.onClick as click
import app.referrer.hide
import app.referrer.show
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.permission.AppPreferencesHolder as PermissionHelper
import app.util.formatFileSize
import app.files.openFile
import app.util.shareSingleFile
import app.util2.getAppLanguage
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@AndroidEntryPoint(BaseFragment::class)
class FileDetailFragment : Hilt_FileDetailFragment(R.layout.fragment_screenshot_file_detail, 25) {

    companion object;

    private val permissionHelper = PermissionHelper()

    /**
     * Looked up through the activity rather than requireView(), so the controllerView id is
     * searched in the whole window hierarchy.
     */
    val controllerBinding: PlayerControllerViewBinding by r_2.viewBinding {
        PlayerControllerViewBinding.bind(requireActivity().findViewById(R.id.controllerView))
    }

    var itemFile: ItemFile by FragmentArgumentDelegate()
    val fileDetailViewModel by viewModels<FileDetailViewModel>()
    /**
     * activityViewModels with the same class and default key gives the same activity-scoped
     * instance as viewModel, here typed as LaunchViewModel.
     */
    private val launchViewModel: LaunchViewModel by activityViewModels<MainViewModel>()
    override val viewModel by activityViewModels<MainViewModel>()
    override val screen = Screen.ViewFileDetail
    override val binding: FragmentScreenshotFileDetailBinding by r_2.viewBinding {
        FragmentScreenshotFileDetailBinding.bind(requireView())
    }
    /**
     * Null until setupPlayer succeeds and again after onDestroyView; every click handler that uses
     * it checks for null first.
     */
    internal var player: ExoPlayer? = null
    var savedPosition: Long = 0L
    var autoPlay = true
    /**
     * Lazy, so the exact instance added in setupPlayer is the one removed in onDestroyView;
     * removeListener matches by instance.
     */
    private val playerListener by lazy { FileDetailPlayerListener(this) }
    /**
     * When collapseAnimator is null, collapseExpandedView hides the expanded container at once
     * instead of animating.
     */
    var expandAnimator: AnimatorSet? = null
    var collapseAnimator: AnimatorSet? = null
    private val fadeDurationMs = 300L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both callbacks are empty, so a grant or a do-not-show-again choice changes nothing on
        // this screen directly.
        permissionHelper.request(
            fragment = this,
            appPreferences = appPreferences,
            onUserSelectDoNotShowAgain = {},
            permissionGranted = {},
        )
    }

    override fun setupViews() {
        with(binding) {
            // Runs for every file type. centerCrop fills ivPhoto, and DiskCacheStrategy.ALL caches
            // both the source and the transformed result.
            Glide.with(this@FileDetailFragment)
                .load(itemFile.pathFile)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivPhoto)

            tvFileName.text = itemFile.name
            when (itemFile) {
                is PhotoFile -> {
                    layoutImageOtherFile.hide()
                    ivVideoPlay.hide()
                    tvDuration.hide()
                    tvLabelDuration.hide()

                    // Runs asynchronously; on failure errorFlow fires and observeViewModels sets
                    // the resolution text to unknown.
                    fileDetailViewModel.checkPathFile(itemFile.pathFile)
                }

                is VideoFile -> {
                    layoutImageOtherFile.hide()
                    ivVideoPlay.show()
                    tvDuration.show()
                    tvLabelDuration.show()
                    // An explicit cast is needed because itemFile is a delegated var, which Kotlin
                    // cannot smart-cast.
                    val videoFile = (itemFile as VideoFile)
                    bindContainer(
                        tvDuration,
                        videoFile.duration,
                        videoFile.height,
                        videoFile.width
                    )
                }

                else -> {
                    layoutImageOtherFile.show()
                    ivVideoPlay.hide()
                    tvLabelResolution.hide()
                    tvDuration.hide()
                    tvLabelDuration.hide()
                    // The else branch catches any type that is neither photo nor video; only
                    // OtherFile gets a type icon, others keep the layout's default image.
                    if (itemFile is OtherFile) {
                        ivOtherFile.setImageResource((itemFile as OtherFile).fileType.icon())
                    }
                }
            }

            tvPath.text = r_2.parentFolder(itemFile.pathFile)
            tvSize.text = formatFileSize(itemFile.sizeFile)

            // Right-to-left app languages format the date in their own locale
            val locale = if (listOf(
                    "ar",
                    "ur",
                    "fa",
                    "iw",
                    "he"
                ).contains(requireContext().getAppLanguage())
            ) {
                Locale.forLanguageTag(requireContext().getAppLanguage())
            } else {
                Locale.getDefault()
            }
            // getBestDateTimePattern reorders the skeleton's fields and separators for the locale,
            // keeping an abbreviated month, a two-digit day and a four-digit year.
            val simpleDateFormat = SimpleDateFormat(
                DateFormat.getBestDateTimePattern(locale, "MMM dd, yyyy"),
                locale
            )

            tvDate.text = simpleDateFormat.format(itemFile.date)
        }
    }


    /**
     * The tvDuration parameter shadows binding.tvDuration; setupViews passes that same view.
     * Resolution example: width 1920, height 1080 gives "1920*1080"; if either is 0 or less, the
     * unknown string is shown.
     */
    private fun bindContainer(
        tvDuration: TextView,
        duration: Long,
        height: Int,
        width: Int
    ) {
        binding.run {
            tvDuration.text = r_2.formatDuration(duration)
            if (width > 0 && height > 0) {
                tvResolution.text = "$width*$height"
            } else {
                tvResolution.text = getString(R.string.all_unknown)
            }
        }
    }

    /**
     * Plays the item's path as a file URI. It starts at volume 0 to match the mute icon set below,
     * and the volume toggle relies on that pairing.
     */
    private fun setupPlayer() {
        val exoPlayer = ExoPlayer.Builder(requireContext()).build()
        val videoUri = Uri.fromFile(File(itemFile.pathFile))
        val mediaItem = MediaItem.fromUri(videoUri)
        exoPlayer.setMediaItems(listOf(mediaItem))
        exoPlayer.volume = 0f
        exoPlayer.playWhenReady = true
        exoPlayer.addListener(playerListener)
        player = exoPlayer
        binding.playerView.player = player
        // The controller hides after 3000 ms without interaction; the visibility listener in
        // setupListeners hides the toolbar with it.
        binding.playerView.controllerShowTimeoutMs = 3000
        controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
        controllerBinding.tvDuration.text =
            getString(R.string.duration_format, r_2.formatDuration(itemFile.duration))
    }

    /**
     * Both paths pause the player; only the animated path also fades the overlay to alpha 0 over
     * fadeDurationMs.
     */
    internal fun collapseExpandedView() {
        val animator = collapseAnimator
        if (animator != null) {
            animator.start()
            binding.viewOverlay.animate().alpha(0f).setDuration(fadeDurationMs)
        } else {
            binding.expandedContainer.hide()
        }
        player?.pause()
    }

    override fun setupListeners() {
        with(binding) {
            val lp = topBar.layoutParams as ViewGroup.MarginLayoutParams
            // Pushes the top bar below the status bar by the height stored in BaseApp.
            lp.topMargin = BaseApp.statusBarHeight
            // If building the player throws, the screen is still reported ready, but the return
            // skips every listener set up below.
            try {
                setupPlayer()
            } catch (e: Exception) {
                viewModel.onScreenReady()
                return
            }
            ivLeft.click {
                onBackPressed()
            }

            layoutShare.click {
                requireActivity().shareSingleFile(itemFile.pathFile)
            }

            tvDelete.click {
                viewModel.setFileToDeleteSingle(itemFile)
                showDeletePermissionFile(
                    onAllow = {
                        binding.root.post {
                            if (isAdded && view != null) {
                                requireActivity().onBackPressedDispatcher.onBackPressed()
                            }
                        }
                    },
                    onCancel = {
                    })
            }

            topBar.setOnClickListener {

            }

            ivPhoto.click {
                setupFullScreenView(itemFile)
            }

            controllerBinding.ivVolume.setOnClickListener {
                val currentPlayer = player ?: return@setOnClickListener
                // Toggles between exactly 0 and 1: volume 0 becomes 1 with the volume-up icon, and
                // any other value becomes 0 with the mute icon.
                if (currentPlayer.volume == 0f) {
                    currentPlayer.volume = 1f
                    controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_up)
                } else {
                    currentPlayer.volume = 0f
                    controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
                }
            }

            controllerBinding.ivPlayPause.setOnClickListener {
                val currentPlayer = player ?: return@setOnClickListener
                if (currentPlayer.isPlaying) currentPlayer.pause() else currentPlayer.play()
            }

            // Mirrors the controller's visibility value onto the toolbar, so both show and hide
            // together.
            playerView.setControllerVisibilityListener(
                PlayerView.ControllerVisibilityListener { visibility ->
                    toolbarLayout.visibility = visibility
                }
            )

            ivOtherFile.click {
                requireActivity().openFile(itemFile.pathFile)
            }

            tvOpenOtherFile.click {
                requireActivity().openFile(itemFile.pathFile)
            }
        }
    }


    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onDestroyView() {
        // Order matters: the listener is detached before release so no callback reaches the
        // destroyed view, and nulling lets later handlers see there is no player.
        super.onDestroyView()
        player?.removeListener(playerListener)
        player?.release()
        player = null
    }

    override fun observeViewModels() {
        super.observeViewModels()
        r_2.collectWhileAtLeast(this, fileDetailViewModel.doNotShowAgainFlow, Lifecycle.State.STARTED) {
        }
        r_2.collectWhenStarted(this, fileDetailViewModel.permissionFlow) {
        }
        r_2.collectWhileAtLeast(this, launchViewModel.events, Lifecycle.State.STARTED) {
        }
        // Matching the placement name keeps interstitial events for other placements, such as
        // delete, from navigating back.
        r_2.collectWhenStarted(this, adMob().interstitialEvents) {
            // Back goes on once its ad is over, shown or not.
            if (it.adConfig.placeName == "action_back_in_view_detail") navigateBack()
        }
        r_2.collectWhenStarted(this, adMob().bannerEventsFlow) {
        }
        // The emitted path is ignored; any emission resets the resolution text.
        r_2.collectWhenStarted(this, fileDetailViewModel.errorFlow) {
            binding.tvResolution.text = getString(R.string.all_unknown)
        }
    }

    override fun onBackPressed() {
        // An expanded view takes the first back press; only after it is hidden does back go
        // through the ad placement.
        if (binding.expandedContainer.isVisible) {
            collapseExpandedView()
        } else {
            adMob().tryShowAd(requireActivity(), "action_back_in_view_detail")
        }
    }

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Takes the union of bars, caption, keyboard, cutout and overlays, so each side gets the
        // largest inset of those types.
        val valuesSafeInsets = windowInsets.getInsets(
            WindowInsetsCompat.Type.statusBars() or
                    WindowInsetsCompat.Type.navigationBars() or
                    WindowInsetsCompat.Type.captionBar() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout() or
                    WindowInsetsCompat.Type.systemOverlays()
        )
        // Only the top inset goes to the toolbar, and the root takes the left, right and bottom
        // ones; returning CONSUMED stops child views from receiving the insets again.
        binding.toolbarLayout.setPadding(
            binding.toolbarLayout.paddingLeft,
            valuesSafeInsets.top,
            binding.toolbarLayout.paddingRight,
            binding.toolbarLayout.paddingBottom
        )

        binding.root.setPadding(
            valuesSafeInsets.left,
            binding.root.paddingTop,
            valuesSafeInsets.right,
            valuesSafeInsets.bottom
        )
        return WindowInsetsCompat.CONSUMED
    }

    override fun logScreenEvents() {
        adMob().logAnchoredEvents(requireActivity(), "anchored_view_detail_duplicate_inline")
        adMob().logAnchoredEvents(requireActivity(), "anchored_view_detail_bottom")
        adMob().registerAnchoredEvents(requireActivity(), "anchored_duplicate_complete")
        adMob().trackBack(requireActivity(), "action_back_in_view_detail")
        adMob().trackBack(requireActivity(), "action_back_in_duplicate_files_complete")
        adMob().trackBack(requireActivity(), "action_delete_in_detail")
    }

}
