/*
 * Shows the details of one media item taken from the fragment arguments: a Glide preview, name,
 * size, a localized date and fields that depend on the item type (resolution, duration, file-type
 * icon). For video and audio items, setupListeners builds a muted, auto-playing ExoPlayer.
 * PlayerEventListener keeps the controller icons in step with it, and the player is paused on
 * pause or collapse and released in onDestroyView. Share, delete, download and open go to the
 * FileViewModel owned by the parent fragment. Back first collapses the expanded preview; otherwise
 * it requests the back interstitial, and the adEventFlow collector closes the screen.
 */
package mediadetail

import android.animation.AnimatorSet
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.background.BaseFragment
import click.ClickDebouncer
import com.bumptech.glide.Glide
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.BaseApp
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.AudioMedia
import com.elnetra.featuremain.data.DocumentMedia
import com.elnetra.featuremain.data.ImageMedia
import com.elnetra.featuremain.data.ItemMedia
import com.elnetra.featuremain.data.OtherMedia
import com.elnetra.featuremain.data.VideoMedia
import com.elnetra.featuremain.databinding.FragmentMediaFileDetailBinding
import com.elnetra.featuremain.databinding.PlayerControllerViewBinding
import com.elnetra.featuremain.ui.MainViewModel
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.referrer.gone
import app.referrer.onSingleClick
import app.referrer.visible
import files.FileViewModel
import app.util.formatFileSize as toReadableSize
import app.util2.getAppLanguage as currentLanguageCode
import app.activity.LaunchViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import permission.PermissionRequester
import qk.k0_2
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@AndroidEntryPoint(BaseFragment::class)
class MediaFileDetailFragment : Hilt_MediaFileDetailFragment(
    R.layout.fragment_media_file_detail, 29
) {

    /**
     * Registered once in onCreate with no-op callbacks, so grant or refusal triggers nothing here.
     */
    private val permissionHelper = PermissionRequester()

    /**
     * Binds to this fragment's own root view, so the controller views must be in this layout;
     * requireView throws if it is read before the view exists or after it is destroyed.
     */
    val controllerBinding: PlayerControllerViewBinding by r_2.viewBinding { fragment: Fragment ->
        PlayerControllerViewBinding.bind(fragment.requireView())
    }

    /**
     * Lazy so that the one instance added in setupPlayer is the same one removed in onDestroyView.
     */
    private val playerListener by lazy { PlayerEventListener(this) }

    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Scoped to this fragment; its itemsState supplies the image resolution text asynchronously.
     */
    val mediaInfoViewModel: DetailViewModel by viewModels()

    /**
     * Read from the fragment arguments; every view setup and every action uses it.
     */
    var itemMedia: ItemMedia by FragmentArgumentDelegate()

    private var isFirstLoad: Boolean = true

    /**
     * Owned by the parent fragment, so requireParentFragment throws if this fragment is not
     * nested.
     */
    val fileViewModel: FileViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override val viewModel: LaunchViewModel get() = fileViewModel

    override val screen: Screen = Screen.ViewFileDetail

    override val binding: FragmentMediaFileDetailBinding by r_2.viewBinding { fragment: Fragment ->
        FragmentMediaFileDetailBinding.bind(fragment.requireView())
    }

    private val animationDuration = 300L

    /**
     * When null, the expanded container is shown or hidden at once, without animation.
     */
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null
    /**
     * Non-null only from setupPlayer until onDestroyView, and never set for image, document or
     * other items.
     */
    var player: ExoPlayer? = null

    /**
     * Called from onPause to reload both native ad placements.
     */
    fun onStopSetup() {
        k0_2.loadNativeAd(admobManager, requireActivity(), "anchored_view_detail_inline", false, 12)
        k0_2.loadNativeAd(admobManager, requireActivity(), "anchored_view_detail_bottom", false, 12)
    }

    /**
     * The player is paused in both branches so the preview does not keep playing once collapsed.
     */
    fun collapseExpandedView() {
        val animator = hideAnimator
        if (animator != null) {
            animator.start()
            binding.viewExpandedBackground.animate().alpha(0f).setDuration(animationDuration)
        } else {
            binding.expandedContainer.gone()
        }
        player?.pause()
    }

    /**
     * The media item is built from the item's file path. With volume 0 and playWhenReady set,
     * playback starts muted as soon as preparation finishes.
     */
    fun setupPlayer() {
        val exoPlayer = ExoPlayer.Builder(requireContext()).build()
        val mediaItem = MediaItem.fromUri(Uri.fromFile(File(itemMedia.pathFile)))
        exoPlayer.apply {
            setMediaItems(listOf(mediaItem))
            prepare()
            volume = 0f
            playWhenReady = true
            addListener(playerListener)
        }
        player = exoPlayer
        binding.playerView.player = player
        // The controller hides after 3000 ms without interaction.
        binding.playerView.controllerShowTimeoutMs = 3000

        // The icon matches the volume of 0 set above.
        controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)

        // Stays empty for types other than video and audio, though setupPlayer is only called for
        // those two.
        var duration = ""
        when (itemMedia) {
            is VideoMedia -> {
                (itemMedia as VideoMedia).apply {
                    duration = r_2.formatDuration(this.duration)
                }
            }
            is AudioMedia -> {
                (itemMedia as AudioMedia).apply {
                    duration = r_2.formatDuration(this.duration)
                }
            }
            else -> {}
        }
        controllerBinding.tvDuration.text = getString(R.string.duration_format, duration)
    }

    override fun setupViews() {
        // No disk cache copy is kept. The same pathFile is loaded for every media type.
        Glide.with(this).load(itemMedia.pathFile).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(binding.ivPhoto)
        binding.tvName.text = itemMedia.name
        binding.tvSize.text = itemMedia.sizeFile.toReadableSize()

        // Get locale of phone (when add Language)
        val codeLangSupportRtl = listOf("ar", "ur", "fa", "iw", "he")
        // The app language is used only when it is one of the listed codes; for example "ar" gives
        // an Arabic locale, while "fr" falls back to the device default.
        val locale =
            if (codeLangSupportRtl.contains(currentLanguageCode(requireContext()))) Locale.forLanguageTag(
                currentLanguageCode(requireContext())
            ) else Locale.getDefault()

        // Get best format date for Local
        val datePattern = DateFormat.getBestDateTimePattern(locale, "MMM dd, yyyy")
        val dateFormat = SimpleDateFormat(datePattern, locale)

        // The date shown is the item's dateDelete value.
        binding.tvDate.text = dateFormat.format(itemMedia.dateDelete)

        when (itemMedia) {
            is ImageMedia -> {
                binding.layoutImageOtherFile.gone()
                binding.ivVideoPlay.gone()
                binding.tvDuration.gone()
                binding.tvLabelDuration.gone()

                val pathImage = itemMedia.pathFile
                // tvResolution is filled in later, when itemsState emits in observeViewModels.
                mediaInfoViewModel.loadImageSize(pathImage)
            }
            is VideoMedia -> {
                binding.layoutImageOtherFile.gone()
                binding.ivVideoPlay.visible()
                binding.tvDuration.visible()
                binding.tvLabelDuration.visible()

                (itemMedia as VideoMedia).apply {
                    binding.tvDuration.text = r_2.formatDuration(duration)
                    val width = width
                    val height = height

                    // Both sides must be positive: 1920 and 1080 give "1920*1080", while a width
                    // of 0 shows the unknown string.
                    binding.tvResolution.text = if (width > 0 && height > 0) {
                        "${width}*${height}"
                    } else {
                        getString(R.string.all_unknown)
                    }
                }
            }
            else -> {
                // Audio, document and other items show a type icon taken from formatOfFile; any
                // other type falls back to the unknown-file icon.
                binding.layoutImageOtherFile.visible()
                binding.ivVideoPlay.gone()
                binding.tvLabelResolution.gone()
                binding.tvDuration.gone()
                binding.tvLabelDuration.gone()

                binding.ivOtherFile.setImageResource(
                    when (itemMedia) {
                        is AudioMedia -> (itemMedia as AudioMedia).formatOfFile.iconRes
                        is DocumentMedia -> (itemMedia as DocumentMedia).formatOfFile.iconRes
                        is OtherMedia -> (itemMedia as OtherMedia).formatOfFile.iconRes
                        else -> R.drawable.ic_file_unknown
                    }
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionHelper.register(
            this,
            appPreferences,
            onUserSelectDoNotShowAgain = {},
            permissionGranted = {}
        )
    }

    /**
     * The listener is removed before release, and the field is nulled so later pause calls do
     * nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        player?.removeListener(playerListener)
        player?.release()
        player = null
    }

    /**
     * Playback stops whenever the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        player?.pause()
        onStopSetup()
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // Collectors using this state run only while the lifecycle is at least STARTED.
        val state = Lifecycle.State.STARTED
        r_2.collectWhileAtLeast(this, mainViewModel.storageState, state) { }
        r_2.collectWhileAtLeast(this, mediaInfoViewModel.storageState, state) { }
        // Writes the text that loadImageSize produces for image items.
        r_2.collectWhenStarted(this, mediaInfoViewModel.itemsState) { binding.tvResolution.text = it }
        r_2.collectWhileAtLeast(this, fileViewModel.mediaStateFlow, state) { }
        r_2.collectWhenStarted(this, fileViewModel.progressFlow) { }
        r_2.collectWhenStarted(this, admobManager.adStateFlow) { }
        // The back interstitial ends here, shown or not, and then the detail closes.
        r_2.collectWhenStarted(this, admobManager.adEventFlow) { if (it.adConfig.placeName == "action_back_in_view_detail") popBackStack() }
        r_2.collectWhenStarted(this, mediaInfoViewModel.screenshotState) { }
    }

    /**
     * Back works in two steps: an open expanded preview is collapsed first, and only otherwise is
     * the back interstitial requested.
     */
    override fun onBackPressed() {
        if (binding.expandedContainer.visibility == View.VISIBLE) {
            collapseExpandedView()
        } else {
            admobManager.admob(
                requireActivity(),
                "action_back_in_view_detail"
            )
        }
    }

    /**
     * Pushes the preview below the status bar.
     */
    override fun setupListeners() {
        (binding.layoutPreview.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            BaseApp.statusBarHeight

        // If player creation throws, the failure is reported and the method returns, so none of
        // the click listeners below are attached.
        try {
            if (itemMedia is VideoMedia || itemMedia is AudioMedia) setupPlayer()
        } catch (e: Exception) {
            fileViewModel.notifyLoadFailed()
            return
        }

        binding.ivLeft.onSingleClick { onBackPressed() }

        binding.ivShare.onSingleClick { fileViewModel.share(itemMedia) }

        binding.ivDelete.onSingleClick { fileViewModel.delete(itemMedia) }

        // The preview area and the photo both open the expanded view the same way.
        binding.layoutPreview.setOnClickListener {
            val animator = showAnimator
            if (animator != null) animator.start() else binding.expandedContainer.visible()
        }

        binding.ivPhoto.onSingleClick {
            val animator = showAnimator
            if (animator != null) animator.start() else binding.expandedContainer.visible()
        }

        controllerBinding.ivVolume.setOnClickListener {
            // Toggles the volume between 0 and 1, e.g. a muted player goes to full volume.
            player?.let { it.volume = if (it.volume == 0f) 1f else 0f }
        }

        controllerBinding.ivPlayPause.setOnClickListener {
            player?.let { if (it.isPlaying) it.pause() else it.play() }
        }

        // The toolbar shows and hides together with the player controller.
        binding.playerView.setControllerVisibilityListener(
            PlayerView.ControllerVisibilityListener { visibility ->
                binding.toolbarLayout.visibility = visibility
            }
        )

        ClickDebouncer.of(binding.tvDownload).onClick { fileViewModel.download(itemMedia) }

        binding.ivOtherFile.onSingleClick { fileViewModel.open(itemMedia) }

        binding.tvOpenOtherFile.onSingleClick { fileViewModel.open(itemMedia) }
    }

    /**
     * The top inset pads the toolbar, while the bottom and side insets pad the root. Because the
     * IME is included, the bottom padding grows with the keyboard.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                or WindowInsetsCompat.Type.ime()
        )
        binding.toolbarLayout.setPadding(
            binding.toolbarLayout.paddingLeft,
            systemBars.top,
            binding.toolbarLayout.paddingRight,
            binding.toolbarLayout.paddingBottom
        )

        binding.root.updatePadding(
            bottom = systemBars.bottom,
            left = systemBars.left,
            right = systemBars.right,
        )
        // Consumed, so child views receive no further insets.
        return WindowInsetsCompat.CONSUMED
    }

    override fun loadAds() {
        k0_2.loadAd(admobManager, requireActivity(), "anchored_view_detail_inline", 0, 12)
        k0_2.loadAd(admobManager, requireActivity(), "anchored_view_detail_bottom", 0, 12)
        // Preloaded so the placement requested in onBackPressed can be shown.
        k0_2.preloadInterstitial(admobManager, requireActivity(), "action_back_in_view_detail")
    }

    companion object
}
