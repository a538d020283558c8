/*
 * Shows one restored file in detail: a Glide preview, name, folder, size, localized creation date
 * and type-specific fields, plus an ExoPlayer player for the same path. setupViews binds the data,
 * builds the player and wires the clicks. Share and delete taps travel through
 * RestoredFileDetailViewModel's flows back into observeViewModels, which pauses playback and sends
 * an event to the parent-scoped RestoredHostViewModel. Back first collapses the expanded view;
 * otherwise it requests the back interstitial, and the screen is left only when that placement's
 * event arrives. The player lives from setupViews to onDestroyView, where it is released and
 * nulled, so every later access goes through player?.
 */
package app.detail.photo

import android.animation.AnimatorSet
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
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
import com.elnetra.featuremain.databinding.FragmentRestoredFileDetailBinding
import com.elnetra.featuremain.databinding.PlayerControllerViewBinding
import com.elnetra.featuremain.ui.MainViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import qk.k0_2
import app.background.BaseFragment
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.restored.host.RestoredHostViewModel
import app.referrer.hide
import app.referrer.onClick
import app.referrer.show
import app.files.openFile
import app.restored.host.DetailPlaybackEvent
import app.restored.host.PhotoDetailEvent
import dagger.hilt.android.AndroidEntryPoint
import feature.FeatureViewModel
import app.util.formatFileSize
import app.util2.getAppLanguage
import app.permission.AppPreferencesHolder as PermissionRequestHelper

@Suppress("UNCHECKED_CAST")
@UnstableApi
@AndroidEntryPoint(BaseFragment::class)
class RestoredFileDetailFragment : Hilt_RestoredFileDetailFragment(R.layout.fragment_restored_file_detail, 3) {

    /**
     * Scoped to the parent fragment, so the host sees the same instance that receives the playback
     * and share events sent from here.
     */
    val loadingViewModel by viewModels<RestoredHostViewModel>(ownerProducer = { requireParentFragment() })
    /**
     * Stays null until setupPlayer succeeds and again after onDestroyView, so callers must use
     * safe calls.
     */
    var player: ExoPlayer? = null
    /**
     * Binds the controller layout found by id controllerView inside this fragment's view, so it
     * can only be read while the view exists.
     */
    val controllerBinding: PlayerControllerViewBinding by r_2.viewBinding { PlayerControllerViewBinding.bind(it.requireView().findViewById(R.id.controllerView)) }
    private var hideAnimator: AnimatorSet? = null
    private var showAnimator: AnimatorSet? = null
    private val permissionHelper = PermissionRequestHelper()
    /**
     * Starts true to match the 0f volume and the mute icon that setupPlayer sets; the volume
     * button flips both together.
     */
    private var isMuted = true
    /**
     * Fade length in milliseconds for the expanded toolbar; inside with(itemFile as VideoFile) the
     * name duration refers to the video's own property instead.
     */
    private val duration = 300L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionHelper.register(
            fragment = this,
            appPreferences = appPreferences,
            onUserSelectDoNotShowAgain = {

            },
            permissionGranted = {

            }
        )
    }

    val mainViewModel by activityViewModels<MainViewModel>()
    override val screen: Screen get() {
        return Screen.ViewFileDetail
    }

    /**
     * Hands the host's model to the base class, so its loading calls act on the parent's state.
     */
    override val viewModel get() = loadingViewModel


    /**
     * Read from the fragment arguments; every bind and every click reads it again instead of
     * caching a copy.
     */
    var itemFile: ItemFile by FragmentArgumentDelegate<ItemFile>()
    override val binding: FragmentRestoredFileDetailBinding by r_2.viewBinding(FragmentRestoredFileDetailBinding::bind)
    private val featureViewModel by viewModels<FeatureViewModel>(ownerProducer = { requireActivity() })
    /**
     * Scoped to this fragment, so its flows only have collectors while this screen observes them.
     */
    private val detailViewModel by viewModels<RestoredFileDetailViewModel>()

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the same listener instance that setupPlayer added happens before release, so
        // no callback reaches a view that is gone.
        player?.removeListener(playerListener)
        player?.release()
        // Clearing the reference makes later onPause or click handlers do nothing instead of
        // touching a released player.
        player = null
    }

    /**
     * Fills the shared fields for any file type, then picks the per-type views by the runtime
     * class of itemFile.
     */
    fun bindData() {
        Glide.with(this)
            .load(itemFile.pathFile)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(binding.ivPhoto)
        binding.tvName.text = itemFile.name
        binding.tvPath.text = r_2.parentFolder(itemFile.pathFile)
        binding.tvSize.text = itemFile.sizeFile.formatFileSize()
        // For these app languages the date uses the app's own locale; any other language falls
        // back to the device default locale.
        val listLanguage = listOf("ar", "ur", "fa", "iw", "he")
        val context =
            if (requireContext().getAppLanguage() in listLanguage) Locale.forLanguageTag(requireContext().getAppLanguage()) else Locale.getDefault()
        val skeleton = "MMM dd, yyyy"
        // getBestDateTimePattern reorders the month-day-year skeleton for the chosen locale, so
        // the same skeleton gives a different field order in each locale.
        val pattern = DateFormat.getBestDateTimePattern(context, skeleton)
        val format = SimpleDateFormat(pattern, context)
        binding.tvDate.text = format.format(itemFile.dateCreate)
        when (itemFile) {
            is PhotoFile -> {
                binding.layoutImageOtherFile.hide()
                binding.ivVideoPlay.hide()
                binding.tvDuration.hide()
                binding.tvLabelDuration.hide()
                // Resolution for photos arrives later: the view model emits it on eventFlow, and
                // observeViewModels writes it into tvResolution.
                detailViewModel.getResolution(itemFile.pathFile)
            }

            is VideoFile -> {
                binding.layoutImageOtherFile.hide()
                binding.ivVideoPlay.show()
                binding.tvDuration.show()
                binding.tvLabelDuration.show()
                // The explicit cast is needed because itemFile is a delegated property, so the is
                // check above cannot smart cast it.
                with(itemFile as VideoFile) {
                    binding.tvDuration.text = r_2.formatDuration(duration)
                    // A 1920 by 1080 video shows "1920*1080"; if either side is zero or negative,
                    // the unknown label is shown instead.
                    if (width > 0 && height > 0) {
                        binding.tvResolution.text = "$width*$height"
                    } else binding.tvResolution.text = getString(R.string.all_unknown)
                }
            }

            else -> {
                binding.layoutImageOtherFile.show()
                binding.ivVideoPlay.hide()
                binding.tvLabelResolution.hide()
                binding.tvDuration.hide()
                binding.tvLabelDuration.hide()
                // Other kinds that are not OtherFile keep the layout visible but get no icon set
                // here.
                if (itemFile is OtherFile) {
                    binding.ivOtherFile.setImageResource((itemFile as OtherFile).formatOfFile.iconRes)
                }
            }

        }

    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // Delete (requestFlow) and share (stateFlow) go to the host, which removes or shares the file.
        r_2.collectWhileAtLeast(this, detailViewModel.requestFlow, Lifecycle.State.STARTED) { player?.pause(); loadingViewModel.sendEvent(DetailPlaybackEvent(true)) }
        // Share sends a single-item list holding the current file.
        r_2.collectWhenStarted(this, detailViewModel.stateFlow) { player?.pause(); loadingViewModel.sendEvent(PhotoDetailEvent(listOf(itemFile))) }
        r_2.collectWhileAtLeast(this, featureViewModel.videoAlbums, Lifecycle.State.STARTED) { }
        // Back leaves the detail once its interstitial has ended (shown or not).
        r_2.collectWhenStarted(this, actionHandler.interstitialEventsFlow) {
            // Only the back placement ends the screen; interstitial events for other placements,
            // such as delete, are ignored here.
            if (it.adConfig.placeName == "action_back_in_view_detail") loadingViewModel.onScreenReady()
        }
        r_2.collectWhenStarted(this, actionHandler.bannerEventsFlow) { }
        r_2.collectWhenStarted(this, detailViewModel.eventFlow) { resolution ->
            binding.tvResolution.text = resolution
        }
    }

    /**
     * Never pops the screen itself: it either collapses the expanded view or asks for the back
     * interstitial, whose event does the leaving.
     */
    override fun onBackPressed() {
        if (binding.expandedContainer.isVisible) {
            collapseView()
            return
        }
        actionHandler.showAd(
            requireActivity(),
            "action_back_in_view_detail"
        )
    }

    /**
     * bindData runs before the player is built, so the texts show even if player setup throws.
     */
    override fun setupViews() {
        bindData()
        (binding.ivCloseExpanded.layoutParams as ViewGroup.MarginLayoutParams).run {
            // Pushes the close button below the status bar, since the expanded view covers the
            // whole screen.
            topMargin = BaseApp.statusBarHeight
        }
        try {
            setupPlayer()
        } catch (exception: Exception) {
            // On a player failure the host is told the screen is ready and the return skips every
            // listener set below, including back, share and delete.
            loadingViewModel.onScreenReady()
            return
        }


        binding.ivLeft.onClick {
            onBackPressed()
        }
        binding.tvShare.onClick {
            // The emit runs in the view model's scope; with no replay, a tap made while no
            // collector is active is dropped.
            detailViewModel.viewModelScope.launch { detailViewModel.flowTrigger(1) }
        }
        binding.layoutDelete.onClick {
            detailViewModel.viewModelScope.launch { detailViewModel.flowTrigger(0) }
        }
        binding.ivCloseExpanded.setOnClickListener {
            collapseView()
        }
        binding.ivPhoto.onClick {
            // Opens the full view; collapseView or the close button hides it again.
            binding.expandedContainer.show()
        }
        controllerBinding.ivVolume.setOnClickListener {
            // Does nothing before the player exists; the flag, the volume and the icon change
            // together so they cannot drift apart.
            player?.let {
                isMuted = !isMuted
                it.volume = if (isMuted) 0f else 1f
                controllerBinding.ivVolume.setImageResource(if (isMuted) R.drawable.ic_volume_mute else R.drawable.ic_volume_on)
            }
        }
        controllerBinding.ivPlayPause.setOnClickListener {
            player?.let {
                // The icon is not set here; PlayerListener's onIsPlayingChanged updates it once
                // the player's state really changes.
                if (it.isPlaying) {
                    it.pause()
                } else {
                    it.play()
                }
            }
        }

        // The toolbar fades in and out with the player controls, so both show and hide together.
        binding.playerView.setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { visibility ->
            if (visibility == View.VISIBLE) {
                binding.expandedToolbar.animate().alpha(1f).setDuration(duration).start()
            } else {
                binding.expandedToolbar.animate().alpha(0f).setDuration(duration).start()
            }
        })
        binding.ivOtherFile.onClick {
            requireContext().openFile(itemFile.pathFile)
        }
        binding.tvOpenOtherFile.onClick {
            requireContext().openFile(itemFile.pathFile)
        }
    }

    /**
     * Used both by the close button and by back while expanded, and always pauses playback.
     */
    fun collapseView() {
        if (hideAnimator != null) {
            hideAnimator?.start()
            // ViewPropertyAnimator starts on the next frame even without start(), so this fade
            // still runs.
            binding.expandedToolbar.animate().alpha(0f).setDuration(duration)
        } else {
            // With no hide animator set, the container disappears at once with no animation.
            binding.expandedContainer.hide()
        }
        player?.pause()
    }

    /**
     * Builds the player for the item's local file, whatever its type; PlayerListener shows an
     * error toast only when the item is a VideoFile.
     */
    @OptIn(UnstableApi::class)
    private fun setupPlayer() {
        val exoPlayer = ExoPlayer.Builder(requireContext()).build()
        val uri = Uri.fromFile(File(itemFile.pathFile))
        val mediaItem: MediaItem = MediaItem.fromUri(uri)
        exoPlayer.setMediaItems(listOf(mediaItem))
        exoPlayer.volume = 0f
        // Playback starts on its own, muted, once the player is ready.
        exoPlayer.playWhenReady = true
        exoPlayer.addListener(playerListener)
        // Nothing else readies the player: without this no video ever starts.
        exoPlayer.prepare()
        player = exoPlayer
        binding.playerView.player = player
        // Controls hide after 3000 ms without interaction, and the toolbar fades out with them.
        binding.playerView.controllerShowTimeoutMs = 3_000
        controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
        // The controller's duration label reads itemFile.duration, while bindData formats the same
        // value for tvDuration.
        controllerBinding.tvDuration.text = getString(
            R.string.duration_format,
            r_2.formatDuration(itemFile.duration)
        )
    }

    /**
     * Preloads both interstitials this screen requests, so the back request in onBackPressed can
     * already have one loaded.
     */
    override fun loadAds() {
        k0_2.loadAd(
            actionHandler,
            requireActivity(),
            "anchored_view_detail_screenshot_inline",
            0,
            12
        )
        k0_2.loadAd(
            actionHandler,
            requireActivity(),
            "anchored_view_detail_bottom",
            0,
            12
        )
        k0_2.preloadInterstitial(
            actionHandler,
            requireActivity(),
            "action_back_in_view_detail"
        )
        k0_2.preloadInterstitial(
            actionHandler,
            requireActivity(),
            "action_delete_in_detail"
        )
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Combines system bars, caption bar, cutout and keyboard into one set of insets.
        return windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.captionBar() or
                    WindowInsetsCompat.Type.displayCutout() or
                    WindowInsetsCompat.Type.ime()
        ).also { systemBarInsets ->
            binding.toolbarLayout.updatePadding(
                top = systemBarInsets.top,
            )
            // The toolbar takes only the top inset, while the root takes the sides and the bottom,
            // so no edge is padded twice.
            binding.root.updatePadding(
                left = systemBarInsets.left, right = systemBarInsets.right,
                bottom = systemBarInsets.bottom
            )
        }.let {
            // Returning CONSUMED keeps child views from applying the same insets again.
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Returns the same parent-scoped instance as loadingViewModel, so the host and this screen
     * share its state.
     */
    fun getLoadingController(): RestoredHostViewModel {
        return loadingViewModel
    }

    companion object

    /**
     * Lazy creation keeps one listener per fragment, which lets onDestroyView remove exactly the
     * instance that setupPlayer added.
     */
    private val playerListener by lazy {
        PlayerListener(this)
    }

}
