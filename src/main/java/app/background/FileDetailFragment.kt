/*
 * Shows the details of one file passed in the fragment arguments: a thumbnail, name, folder, size
 * and date, plus fields for photos, videos or other files and an expandable video player that
 * starts muted. setupViews binds the details, setupListeners builds the player and wires the
 * buttons, and observeViewModels rebinds or reacts whenever a flow emits. State is shared through
 * view models scoped to the activity, the parent fragment and this fragment. The player exists
 * from setupListeners until onDestroyView releases it and sets it to null.
 */
package app.background

import android.animation.AnimatorSet
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerControlView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.BaseApp
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.OtherFile
import com.elnetra.featuremain.data.PhotoFile
import com.elnetra.featuremain.data.VideoFile
import com.elnetra.featuremain.databinding.FragmentFileDetailBinding
import com.elnetra.featuremain.databinding.PlayerControllerViewBinding
import com.elnetra.featuremain.ui.MainViewModel

import app.consent.AdmobManager
import click.ClickDebouncer
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.referrer.hide
import app.referrer.onClick
import app.referrer.show
import app.util.formatFileSize
import app.util2.getAppLanguage
import app.util2.shareFiles
import app.files.openFile
import app.activity.LaunchViewModel
import app.recovery.OpenFileEvent
import app.permission.AppPreferencesHolder
import app.recovery.PreviewViewModel
import selection.ItemSelectionViewModel

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.text.Regex

import kotlinx.coroutines.launch
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class FileDetailFragment : Hilt_FileDetailFragment(R.layout.fragment_file_detail, 0) {

    /**
     * Set in initPlayer and nulled in onDestroyView, so every handler uses safe calls and does
     * nothing once the view is gone.
     */
    var player: ExoPlayer? = null

    var isFirstLoad = true

    override val screen: Screen = Screen.ViewFileDetail

    override val binding: FragmentFileDetailBinding by r_2.viewBinding(FragmentFileDetailBinding::bind)

    /**
     * Looks up the controller layout by the id controllerView inside this fragment's view, so it
     * can only be used while that view exists.
     */
    val controllerBinding: PlayerControllerViewBinding by r_2.viewBinding { PlayerControllerViewBinding.bind(it.requireView().findViewById(R.id.controllerView)) }
    /**
     * The file shown here, read from the fragment arguments; every bind and action below uses it.
     */
    var itemFile: ItemFile by FragmentArgumentDelegate()

    val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * Scoped to the parent fragment, so pages under that parent share one instance; the second
     * value of its state is used as the current item index in showPreviousItem.
     */
    val operationViewModel: PreviewViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * The base fragment's view model is the same instance as operationViewModel.
     */
    override val viewModel: LaunchViewModel get() = operationViewModel
    val playbackViewModel: ItemSelectionViewModel by viewModels(ownerProducer = { requireParentFragment() })
    val detailViewModel: ControlViewModel by viewModels()
    var enterAnimator: AnimatorSet? = null
    var exitAnimator: AnimatorSet? = null
    private val animationDuration = 300L

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Back first collapses the expanded player. Only when the player is not showing does it
     * request the back interstitial, and popping the screen waits for that placement's close event
     * in observeViewModels.
     */
    override fun onBackPressed() {
        if (binding.expandedContainer.visibility == View.VISIBLE) {
            collapseExpandedView()
        } else {
            admobManager.showInterstitial(requireActivity(), "action_back_in_view_detail")
        }
    }

    val playerListener by lazy { PlayerListener(this) }
    private val storagePermissionHelper = AppPreferencesHolder()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before any view exists; both callbacks passed here are empty.
        storagePermissionHelper.register(
            this,
            appPreferences,
            {},
            {}
        )
    }

    /**
     * Expanding turns the volume on, so pausing here keeps sound from going on once the expanded
     * view is closed.
     */
    fun collapseExpandedView() {
        // Without an exit animator the container is hidden at once instead of animated.
        if (exitAnimator != null) {
            exitAnimator?.start()
            binding.ivFullscreenPlayer.animate()
                .alpha(0f)
                .setDuration(animationDuration)
        } else {
            binding.expandedContainer.hide()
        }
        player?.pause()
    }

    /**
     * Builds a player for the local file at itemFile.path for every file type, photos included; a
     * build failure is caught in setupListeners. It touches the binding, so it needs the view to
     * exist.
     */
    fun initPlayer() {
        player = ExoPlayer.Builder(requireContext())
            .build()
            .also { wrapper ->
                val mediaItem = MediaItem.fromUri(Uri.fromFile(File(itemFile.path)))

                with(wrapper) {
                    setMediaItems(listOf(mediaItem))
                    // Starts muted with autoplay; only the volume button or a tap on the thumbnail
                    // raises the volume to 1.
                    setVolume(0f)
                    playWhenReady = true
                    addListener(playerListener)
                    // Nothing else readies the player: without this no video ever starts.
                    prepare()
                }
                binding.exoPlayer.player = wrapper
                // The controls hide after 3000 ms without interaction.
                binding.exoPlayer.controllerShowTimeoutMs = 3000
                controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
                controllerBinding.tvDuration.text =
                    getString(R.string.duration_format, r_2.formatDuration(itemFile.duration))
            }
    }

    /**
     * Steps back one item. Current index 3 gives position 2 and loads it with isPrevious true;
     * index 1 gives 0 and index 0 gives -1, both of which fail the > 0 check and load index 0 with
     * isPrevious false.
     */
    fun showPreviousItem() {
        val position = operationViewModel.state.value.second - 1
        if (position > 0) {
            operationViewModel.loadItem(
                index = position,
                isPrevious = true
            )
        } else {
            operationViewModel.loadItem(
                index = 0,
                isPrevious = false
            )
        }
    }

    override fun setupViews() = bindFileDetails()

    /**
     * Runs on setup and again on each screenshot-flow or selected-item emission, so every branch
     * sets the visibility of its views explicitly instead of relying on an earlier bind.
     */
    fun bindFileDetails() {
        // DiskCacheStrategy.ALL keeps both the source and the center-cropped result in Glide's
        // disk cache.
        Glide.with(this).load(itemFile.path).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(binding.ivPhoto)

        binding.tvRestore.show()
        binding.title.text = itemFile.name
        binding.tvPath.text = r_2.parentFolder(itemFile.path)
        binding.size.text = itemFile.size.formatFileSize()

        // When the app language is ar, ur, fa, iw or he, the locale is built from that language
        // tag; any other language uses the device default. With app language fa on an English
        // device, the month names follow fa.
        val locale = if (listOf("ar", "ur", "fa", "iw", "he").contains(requireContext().getAppLanguage())) {
            Locale.forLanguageTag(requireContext().getAppLanguage())
        } else {
            Locale.getDefault()
        }
        // The skeleton "MMM dd, yyyy" is reordered to suit the locale rather than being used as a
        // fixed pattern.
        val sdf = SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "MMM dd, yyyy"), locale)
        val formattedDate = sdf.format(itemFile.date)
        binding.dateAdd.text = formattedDate

        // Files inside a hidden directory do not show their path
        val isHiddenDir = itemFile.path.matches(Regex(".*(/\\.).*"))
        // The regex needs a dot right after a slash: /sdcard/.thumbs/a.jpg matches, but
        // /sdcard/a.b/x.jpg does not.
        if (isHiddenDir) {
            binding.tvLabelPath.hide()
            binding.tvPath.hide()
        } else {
            binding.tvLabelPath.show()
            binding.tvPath.show()
        }
        when (itemFile) {
            is PhotoFile -> {
                binding.layoutImageOtherFile.hide()
                binding.ivVideoPlay.hide()
                binding.tvDuration.hide()
                binding.tvLabelDuration.hide()
                // The dimensions load in the view model's scope; the result arrives through
                // photoDimensions, which observeViewModels writes into the resolution field.
                val viewModel = detailViewModel
                val pathFile = itemFile.path
                viewModel.viewModelScope.launch {
                    viewModel.loadPhotoDimensions(pathFile)
                }
            }

            is VideoFile -> {
                binding.layoutImageOtherFile.hide()
                binding.ivVideoPlay.show()
                binding.tvDuration.show()
                binding.tvLabelDuration.show()
                val videoItem = itemFile as VideoFile
                binding.tvDuration.text = r_2.formatDuration(videoItem.duration)
                // A width or height of zero or less shows the unknown text; otherwise 1920 by 1080
                // is shown as 1920*1080.
                if (videoItem.width > 0 && videoItem.height > 0) {
                    binding.resolution.text = "${videoItem.width}*${videoItem.height}"
                } else {
                    binding.resolution.text = getString(R.string.all_unknown)
                }
            }

            else -> {
                binding.layoutImageOtherFile.show()
                binding.ivVideoPlay.hide()
                binding.tvLabelResolution.hide()
                binding.tvDuration.hide()
                binding.tvLabelDuration.hide()
                // Only OtherFile carries a category icon; any other type keeps the icon the layout
                // already has.
                if (itemFile is OtherFile) {
                    val category = (itemFile as OtherFile).formatOfFile
                    binding.ivOtherFile.setImageResource(category.iconRes)
                }
            }
        }
    }

    override fun setupListeners() {
        val params = binding.header.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the header below the status bar.
        params.topMargin = BaseApp.statusBarHeight

        // If the player cannot be built, the view model is reset and this method returns early, so
        // none of the listeners below are attached.
        try {
            initPlayer()
        } catch (e: Exception) {
            operationViewModel.reset()
            return
        }

        binding.ivLeft.onClick { onBackPressed() }
        binding.ivShare.onClick {
            requireContext().shareFiles(listOf(itemFile.path))
        }
        binding.ivDelete.onClick {
            detailViewModel.deleteFile(itemFile)
        }
        binding.header.setOnClickListener { collapseExpandedView() }
        // Opens the expanded player with sound on and playback requested; the volume and pause
        // icons are set here to match that state.
        binding.ivPhoto.onClick {
            binding.expandedContainer.show()
            player?.volume = 1f
            controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_up)
            controllerBinding.ivPlayPause.setImageResource(R.drawable.ic_exo_pause)
            player?.playWhenReady = true
            if (enterAnimator != null) {
                enterAnimator?.start()
                binding.ivFullscreenPlayer.animate()
                    .alpha(1f)
                    .setDuration(animationDuration)
            }
        }
        controllerBinding.ivVolume.setOnClickListener {
            player?.let { play ->
                play.volume = if (play.volume == 0f) 1f else 0f
                controllerBinding.ivVolume.setImageResource(
                    if (play.volume == 0f) R.drawable.ic_volume_mute else R.drawable.ic_volume_up
                )
            }
        }
        controllerBinding.ivPlayPause.setOnClickListener {
            // Only flips playWhenReady; the play/pause icon is updated by
            // PlayerListener.onIsPlayingChanged.
            player?.let { play ->
                play.playWhenReady = !play.playWhenReady
            }
        }
        binding.exoPlayer.setControllerVisibilityListener(
            PlayerControlView.VisibilityListener {
                // The callback's value is a View visibility constant, so the header shows and
                // hides together with the controls.
                binding.header.visibility = it
            })
        ClickDebouncer.of(binding.tvRestore).listen {
            // Restore is wired through ClickDebouncer instead of onClick; its result comes back
            // through restoreResult.
            detailViewModel.restoreFile(itemFile)
        }
        binding.ivOtherFile.onClick {
            requireContext().openFile(itemFile.path)
        }
        binding.tvOpenOtherFile.onClick {
            requireContext().openFile(itemFile.path)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The listener is removed before release so that no callback reaches this fragment after
        // its view is gone.
        player?.removeListener(playerListener)
        player?.release()
        player = null
    }

    override fun onPause() {
        super.onPause()
        // Playback is not resumed in onResume; the user has to press play again.
        player?.pause()
    }

    override fun logScreenEvents() {
        admobManager.loadAnchoredAd(requireActivity(), "anchored_view_detail_inline")
        admobManager.loadAnchoredAd(requireActivity(), "anchored_view_detail_bottom")
        // This placement name must match the one used in onBackPressed and checked in the
        // onAdsClosed collector.
        admobManager.preloadActionAd(requireActivity(), "action_back_in_view_detail")
        admobManager.preloadActionAd(requireActivity(), "action_restore_file_in_detail")
        admobManager.preloadActionAd(requireActivity(), "action_delete_in_detail")
        admobManager.preloadActionAd(requireActivity(), "action_open_restored_files_in_restore_success_from_detail")
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // A screenshot emission only triggers a full rebind; its value is not used.
        r_2.collectWhileAtLeast(this, mainViewModel.screenshotStateFlow, Lifecycle.State.STARTED) {
            bindFileDetails()
        }
        r_2.collectWhileAtLeast(this, detailViewModel.deleteResult, Lifecycle.State.STARTED) { deleted ->
            if (deleted) {
                // Only a successful delete moves to another item; false is ignored and the page
                // stays.
                showPreviousItem()
            }
        }
        r_2.collectWhenStarted(this, detailViewModel.restoreResult) { restored ->
            if (restored) {
                binding.tvRestore.hide()
                // The event carries the file type, not the file itself.
                operationViewModel.sendEvent(OpenFileEvent(itemFile.fileType))
            }
        }
        // The back interstitial ends here, shown or not, and then the preview closes.
        r_2.collectWhenStarted(this, admobManager.onAdsClosed) { placeName ->
            if (placeName == "action_back_in_view_detail") popBackStack()
        }
        r_2.collectWhileAtLeast(this, playbackViewModel.items, Lifecycle.State.STARTED) { items ->
            operationViewModel.updateItems(items)
        }
        r_2.collectWhenStarted(this, playbackViewModel.selectedItem) {
            bindFileDetails()
        }
        r_2.collectWhenStarted(this, admobManager.inlineAdHidden) {
            // Both this flow and inlineAdState set the same view, so whichever emits last decides
            // whether it is hidden.
            binding.layoutAd.flAdMain.isGone = it
        }
        r_2.collectWhenStarted(this, admobManager.inlineAdState) { state ->
            binding.layoutAd.flAdMain.isGone = state == null
        }
        r_2.collectWhenStarted(this, detailViewModel.photoDimensions) { dimensions ->
            binding.resolution.text = dimensions.ifEmpty {
                getString(R.string.all_unknown)
            }
        }
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Combines system bars, display cutout and keyboard into one inset. The toolbar takes the
        // top inset and the root takes the sides and bottom.
        val systemBarsInsetsCompat = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.ime())
        binding.toolbarLayout.updatePadding(
            top = systemBarsInsetsCompat.top,
        )
        binding.root.updatePadding(
            left = systemBarsInsetsCompat.left,
            right = systemBarsInsetsCompat.right,
            bottom = systemBarsInsetsCompat.bottom,
        )
        // Returning CONSUMED stops child views from receiving these insets.
        return WindowInsetsCompat.CONSUMED
    }

    companion object
}
