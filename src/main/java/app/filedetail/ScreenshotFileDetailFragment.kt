/*
 * Shows one file's details and, for videos, an inline player, then drives delete and exit through
 * shared-flow events. Setup runs populateDetails, then setupPlayer, then attaches the click
 * handlers. Deleting follows a chain: the dialog's confirm emits confirmFlow, its collector asks
 * the selection model to delete, the delete result refreshes storage and shows an interstitial,
 * and closing that ad or failing to show it emits dismissFlow, which pops the screen. The player
 * is built in setupViews, paused in onPause and when the expanded view hides, and released in
 * onDestroyView.
 */
package app.filedetail

import adpreload.preloadInterstitialAd
import adpreload.preloadNativeAd
import adpreload.preloadNativeFullAd
import android.animation.AnimatorSet
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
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
import com.elnetra.featuremain.ui.DeleteMediaAlertActivity
import app.files.openFile
import app.util2.shareFiles
import com.elnetra.featuremain.ui.MainViewModel
import app.fragment.FragmentArgumentDelegate
import common.ScreenType
import app.referrer.hide
import app.referrer.setOnClick
import app.referrer.show
import dagger.hilt.android.AndroidEntryPoint
import app.background.BaseFragment
import app.util2.getAppLanguage
import app.permission.AppPreferencesHolder
import selection.ItemSelectionViewModel
import app.util.formatFileSize
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@AndroidEntryPoint(BaseFragment::class)
class ScreenshotFileDetailFragment :
    Hilt_ScreenshotFileDetailFragment(
        R.layout.fragment_screenshot_file_detail,
        7
    ) {
    private val permissionHelper = AppPreferencesHolder()
    /**
     * The binding is made from requireView(), which throws when the fragment has no view.
     */
    val controllerBinding: PlayerControllerViewBinding by r_2.viewBinding { PlayerControllerViewBinding.bind(it.requireView().findViewById(R.id.controllerView)) }
    private var lastPosition = 0L
    /**
     * Null until setupPlayer runs and again after onDestroyView, which is why every use below goes
     * through a safe call.
     */
    internal var player: ExoPlayer? = null
    private val playerListener by lazy {
        PlayerListener(this@ScreenshotFileDetailFragment)
    }
    private val sharedViewModel: ItemSelectionViewModel by activityViewModels()
    /**
     * Scoped to the activity, so the same DetailViewModel is shared with anything else in that
     * activity and outlives this fragment's view.
     */
    private val detailViewModel: DetailViewModel by viewModels(
        { requireActivity() }
    )
    /**
     * Backed by FragmentArgumentDelegate. It decides the layout branch, the media source and the
     * file to share, open or delete.
     */
    var itemFile: ItemFile by FragmentArgumentDelegate()
    /**
     * Lazy, so the dialog is built on the first delete tap. Its confirm callback starts the delete
     * chain through confirmFlow.
     */
    private val deleteDialog by lazy {
        DeleteMediaAlertActivity.DeleteDialog { detailViewModel.setConfirmFlow() }
    }
    /**
     * Starts true to match the volume of 0 set in setupPlayer. The volume button flips it.
     */
    private var isMuted = true
    private val fileViewModel: MainViewModel by activityViewModels()
    private val screenType = ScreenType.ViewFileDetail
    override val binding: FragmentScreenshotFileDetailBinding by r_2.viewBinding(FragmentScreenshotFileDetailBinding::bind)
    private val animationDuration = 300L
    private var expandAnimator: AnimatorSet? = null
    private var collapseAnimator: AnimatorSet? = null

    override val viewModel get() = fileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both callbacks are empty, so the outcome changes nothing on this screen.
        permissionHelper.requestPermission(
            this, appPreferences,
            onUserSelectDoNotShowAgain = {},
            permissionGranted = {}
        )
    }

    /**
     * Removes the listener before releasing the player, then nulls the field so later safe calls
     * do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        player?.removeListener(playerListener)
        player?.release()
        player = null
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override val screen: ScreenType get() = screenType

    override fun observeViewModels() {
        super.observeViewModels()
        // Collected only while at least STARTED, so a confirm emitted while the screen is stopped
        // is dropped by the no-replay flow.
        r_2.collectWhileAtLeast(this, detailViewModel.confirmFlow, Lifecycle.State.STARTED) {
            sharedViewModel.deleteFile(itemFile)
        }
        r_2.collectWhenStarted(this, detailViewModel.dismissFlow) {
            popBackStack()
        }
        // Fires once the selection model reports a delete. The interstitial's close or failure,
        // collected below, then emits dismissFlow and leaves the screen.
        r_2.collectWhileAtLeast(this, sharedViewModel.deleteResultFlow, Lifecycle.State.STARTED) {
            // The file is gone: the storage screens measure and list again.
            fileViewModel.storageState.tryEmit(true)
            adManager().showInterstitial(requireActivity(), "action_delete_in_detail")
        }
        // An interstitial that closes or fails while these collectors run, whether it came from
        // delete or from back, emits dismissFlow, and that pops this screen.
        r_2.collectWhenStarted(this, adManager().adClosedFlow) {
            detailViewModel.setDismissFlow()
        }
        r_2.collectWhenStarted(this, adManager().adFailedFlow) {
            detailViewModel.setDismissFlow()
        }
        // Only photos request a size. For example, 4000 and 3000 show "4000*3000", while -1 from
        // an undecodable file shows the unknown string.
        r_2.collectWhenStarted(this, detailViewModel.resolutionFlow) { resolution ->
            binding.tvResolution.text =
                if (resolution.first > 0 && resolution.second > 0) {
                    "${resolution.first}*${resolution.second}"
                } else {
                    getString(R.string.all_unknown)
                }
        }
    }

    /**
     * An open expanded view closes first and consumes the press. Otherwise the back interstitial
     * is shown, and this method does not pop the screen itself: the adClosedFlow and adFailedFlow
     * collectors do.
     */
    override fun onBackPressed() {
        if (binding.expandedContainer.visibility == View.VISIBLE) {
            hideExpandedView()
            return
        }
        adManager().showInterstitial(requireActivity(), "action_back_in_view_detail")
    }

    fun setupPlayer() {
        player = ExoPlayer.Builder(requireContext())
            .build().apply {
                val mediaItem = MediaItem.fromUri(Uri.fromFile(File(itemFile.path)))
                setMediaItems(listOf(mediaItem))
                prepare()
                volume = 0f
                playWhenReady = true
                addListener(playerListener)
            }
        binding.playerView.player = player
        // The built-in controller hides after 3 seconds without input. The visibility listener in
        // setupViews mirrors that on the custom controller.
        binding.playerView.controllerShowTimeoutMs = 3000
        controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
        controllerBinding.tvDuration.text =
            getString(R.string.duration_format, r_2.formatDuration(itemFile.duration))
    }

    /**
     * The top inset pads only the toolbar and the other three sides pad the root. Returning
     * CONSUMED leaves no insets for the views below.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime() or
                WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemOverlays()
        )
        binding.toolbarLayout.updatePadding(top = insets.top)
        binding.root.updatePadding(
            left = insets.left,
            right = insets.right,
            bottom = insets.bottom
        )
        return WindowInsetsCompat.CONSUMED
    }

    fun populateDetails() {
        Glide.with(this)
            .load(itemFile.path)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(binding.ivPhoto)
        binding.tvFileName.text = itemFile.name
        binding.tvPath.text = r_2.parentFolder(itemFile.path)
        binding.tvSize.text = itemFile.size.formatFileSize()
        // Right-to-left app languages format the date in the app's own locale
        val currentLocale = if (requireContext().getAppLanguage() in listOf("ar", "ur", "fa", "iw", "he")) {
            Locale.forLanguageTag(requireContext().getAppLanguage())
        } else {
            Locale.getDefault()
        }
        // getBestDateTimePattern keeps the requested fields but orders them for the locale, so US
        // English shows month first and other locales may differ.
        val dateFormat =
            SimpleDateFormat(
                DateFormat.getBestDateTimePattern(currentLocale, "MMM dd, yyyy"),
                currentLocale
            )
        binding.tvDate.text =
            dateFormat.format(itemFile.lastModified)
        // Photos hide duration and wait for resolutionFlow. Videos take size and duration from the
        // VideoFile. Anything else shows the generic file layout.
        when (itemFile) {
            is PhotoFile -> {
                binding.layoutImageOtherFile.hide()
                binding.ivVideoPlay.hide()
                binding.tvDuration.hide()
                binding.tvLabelDuration.hide()
                detailViewModel.getMediaResolution(itemFile.path)
            }

            is VideoFile -> {
                binding.layoutImageOtherFile.hide()
                binding.ivVideoPlay.show()
                binding.tvDuration.show()
                binding.tvLabelDuration.show()
                // The cast is needed because itemFile is a delegated property, which Kotlin cannot
                // smart-cast after the is check.
                val videoFile = itemFile as VideoFile
                binding.tvDuration.text = r_2.formatDuration(videoFile.duration)
                // Zero or negative dimensions show the unknown string, the same rule the photo
                // path uses.
                if (videoFile.width > 0 && videoFile.height > 0) {
                    binding.tvResolution.text =
                        "${videoFile.width}*${videoFile.height}"
                } else {
                    binding.tvResolution.text = getString(R.string.all_unknown)
                }
            }

            else -> {
                binding.layoutImageOtherFile.show()
                binding.ivVideoPlay.hide()
                // Other files hide only the resolution label; tvResolution keeps its layout
                // value.
                binding.tvLabelResolution.hide()
                binding.tvDuration.hide()
                binding.tvLabelDuration.hide()
                // Only OtherFile carries a format icon. Any other ItemFile type reaching this
                // branch keeps the layout's default image.
                if (itemFile is OtherFile) {
                    binding.ivOtherFile.setImageResource((itemFile as OtherFile).formatOfFile.icon)
                }
            }
        }
    }

    override fun setupViews() {
        populateDetails()
        (binding.topBar.layoutParams as ViewGroup.MarginLayoutParams).topMargin = BaseApp.statusBarHeight
        // If building the player throws, the screen is marked ready and setup stops here, so none
        // of the click handlers below are attached.
        try {
            setupPlayer()
        } catch (e: Exception) {
            fileViewModel.onScreenReady()
            return
        }
        binding.ivLeft.setOnClick { onBackPressed() }
        binding.layoutShare.setOnClick {
            requireContext().shareFiles(
                listOf(itemFile.path)
            )
        }
        binding.tvDelete.setOnClick {
            deleteDialog.show(requireActivity())
        }
        binding.topBar.setOnClickListener {
            hideExpandedView()
        }
        binding.ivCloseDetail.setOnClickListener(DetailClickListener(this, 0))
        binding.ivPhoto.setOnClick {
            binding.expandedContainer.show()
            if (itemFile is VideoFile) {
                player?.play()
            }
        }
        // Toggles between volume 0 and 1 and swaps the icon to match.
        controllerBinding.ivVolume.setOnClickListener {
            isMuted = !isMuted
            player?.volume = if (isMuted) 0f else 1f
            controllerBinding.ivVolume.setImageResource(
                if (isMuted) R.drawable.ic_volume_mute else R.drawable.ic_volume_unmute
            )
        }
        // Only starts or pauses playback. The icon follows through
        // PlayerListener.onIsPlayingChanged.
        controllerBinding.ivPlayPause.setOnClickListener {
            if (player?.isPlaying == true) {
                player?.pause()
            } else {
                player?.play()
            }
        }
        // Keeps the custom controller in step with PlayerView's own controller, shown or gone.
        binding.playerView.setControllerVisibilityListener(
            PlayerView.ControllerVisibilityListener { visibility ->
                controllerBinding.root.visibility =
                    if (visibility == View.VISIBLE) View.VISIBLE else View.GONE
            }
        )
        binding.ivOtherFile.setOnClick {
            requireContext().openFile(itemFile.path)
        }
        binding.tvOpenOtherFile.setOnClick {
            requireContext().openFile(itemFile.path)
        }
    }

    /**
     * Animates out when a collapse animator exists and otherwise hides at once. Playback pauses in
     * both cases.
     */
    fun hideExpandedView() {
        val animator = collapseAnimator
        if (animator != null) {
            animator.start()
            binding.viewOverlay.animate()
                .alpha(0f)
                .setDuration(animationDuration)
        } else {
            binding.expandedContainer.hide()
        }
        player?.pause()
    }

    // Preloads the ads shown on this screen and on the screens reached from it
    override fun logScreenEvents() {
        adManager().preloadNativeAd(requireActivity(), "anchored_view_detail_screenshot_inline")
        adManager().preloadNativeAd(requireActivity(), "anchored_view_detail_bottom")
        adManager().preloadNativeFullAd(requireActivity(), "anchored_screenshot_complete")
        // These placement names match the showInterstitial calls above, so those ads can be ready
        // when back or delete asks for them.
        adManager().preloadInterstitialAd(requireActivity(), "action_back_in_view_detail")
        adManager().preloadInterstitialAd(requireActivity(), "action_back_in_screenshot_remover_complete")
        adManager().preloadInterstitialAd(requireActivity(), "action_delete_in_detail")
    }

    companion object
}
