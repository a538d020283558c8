/*
 * Shows one file's details with a preview: Glide draws the image, and an ExoPlayer plays the file
 * muted in a player view with a custom controller. setupViews fills name, folder, size, date and,
 * by item type, duration or resolution; setupListeners creates the player and wires the buttons;
 * onDestroyView releases the player. Delete runs as a chain of events: the delete button emits on
 * showDialogFlow, the dialog's confirm emits on confirmFlow, that asks actionHandler for the
 * delete interstitial, and its interstitialEvents callback deletes the file and posts the freed
 * size to the activity-scoped MainViewModel. Back likewise goes through an interstitial before
 * onScreenReady.
 */
package app.detail

import android.animation.AnimatorSet
import android.graphics.BitmapFactory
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
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.background.BaseFragment
import app.cleanup.MediaScanner
import app.consent.AdmobManager
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.permission.AppPreferencesHolder
import app.util.formatFileSize
import app.util2.getAppLanguage
import com.bumptech.glide.Glide
import com.elnetra.base.BaseApp
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.OtherFile
import com.elnetra.featuremain.data.PhotoFile
import com.elnetra.featuremain.data.VideoFile
import com.elnetra.featuremain.databinding.FragmentScreenshotFileDetailBinding
import com.elnetra.featuremain.databinding.PlayerControllerViewBinding
import com.elnetra.featuremain.ui.MainViewModel
import ads.loadInterstitial
import app.cleanup.ShowObvoTec
import app.referrer.hide
import app.referrer.setOnClick
import app.referrer.show
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.play.core.integrity.r_2
import dagger.hilt.android.AndroidEntryPoint
import dialog.ConfirmDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class ScreenshotDetailFragment : Hilt_ScreenshotDetailFragment(
    R.layout.fragment_screenshot_file_detail, 18
) {

    override val binding: FragmentScreenshotFileDetailBinding by viewBinding(FragmentScreenshotFileDetailBinding::bind)
    private val permissionHelper = AppPreferencesHolder()
    /**
     * Bound from the controllerView inside the fragment's root view; PlayerEventListener and the
     * controller buttons both go through it.
     */
    val controllerBinding: PlayerControllerViewBinding by r_2.viewBinding { PlayerControllerViewBinding.bind(it.requireView().findViewById(R.id.controllerView)) }

    /**
     * Created in initPlayer, released and set to null in onDestroyView; every call on it goes
     * through ?., so calls after release do nothing.
     */
    internal var player: ExoPlayer? = null
    /**
     * While these are null, a photo tap starts no expand animation and hideExpandedContainer hides
     * the container at once instead of animating.
     */
    private var expandAnimator: AnimatorSet? = null
    private var collapseAnimator: AnimatorSet? = null
    /**
     * Milliseconds for the overlay alpha fades on expand and collapse.
     */
    private val animationDuration = 300L
    /**
     * Read by setupViews, initPlayer, share, open and delete, and by PlayerEventListener to decide
     * whether an error toast shows.
     */
    var itemFile: ItemFile by FragmentArgumentDelegate()

    /**
     * Activity-scoped, so its videoAlbums flow and deleteFiles are shared with the other screens
     * of the activity.
     */
    private val sharedViewModel: MediaScanner by activityViewModels()

    val mainViewModel: MainViewModel by activityViewModels()
    /**
     * The base class uses MainViewModel; the back interstitial event calls onScreenReady on it.
     */
    override val viewModel get() = mainViewModel

    override val screen = Screen.AnalyticsFileDetail

    /**
     * Fragment-scoped, so its event flows live only as long as this fragment.
     */
    val fileDetailViewModel: FileDetailViewModel by viewModels()

    override fun observeViewModels() {
        super.observeViewModels()
        // Delete asks first; a confirmed delete requests the delete interstitial, after which
        // (below) the screenshot goes.
        observeWithLifecycle(
            fileDetailViewModel.showDialogFlow, Lifecycle.State.STARTED
        ) {
            // Paused so the video does not keep playing behind the dialog.
            player?.pause()
            ConfirmDialog(requireContext()).apply {
                onRequestButton = {
                    fileDetailViewModel.viewModelScope.launch {
                        fileDetailViewModel.confirmFlow.emit(true)
                    }
                }
            }.show()
        }
        observeFlow(
            fileDetailViewModel.confirmFlow
        ) {
            // Only asks for the ad; the file is deleted later, in the interstitialEvents handler
            // for this same placement name.
            actionHandler.showAd(requireActivity(), "action_delete_in_detail")
        }
        observeWithLifecycle(
            sharedViewModel.videoAlbums, Lifecycle.State.STARTED
        ) {
            // Every videoAlbums emission requests the ad placements again.
            logScreenEvents()
        }

        observeFlow(actionHandler.interstitialEvents) {
            // Names here must match the strings passed to showAd in onBackPressed and the
            // confirmFlow observer; any other placement name is ignored.
            when (it.adConfig.placeName) {
                "action_back_in_view_detail" -> viewModel.onScreenReady()
                "action_delete_in_detail" -> {
                    // The screenshot goes, and the completion screen shows the space it freed.
                    val freed = sharedViewModel.deleteFiles(listOf(itemFile))
                    mainViewModel.storageState.tryEmit(true)
                    mainViewModel.sendEvent(ShowObvoTec(freed, true))
                }
            }
        }

        observeFlow(actionHandler.bannerEvents) {
            // A banner event also requests every placement again.
            logScreenEvents()
        }

        observeFlow(fileDetailViewModel.resolutionFlow) {
            // Receives the photo resolution decoded in setupViews; videos set tvResolution
            // directly instead.
            binding.tvResolution.text = it
        }
    }

    /**
     * Lazy, so the one instance added in initPlayer is the same one removed in onDestroyView.
     */
    private val playerListener by lazy { PlayerEventListener(this) }

    /**
     * Runs for every item type, photos included, and builds a fresh player for itemFile's path;
     * setupListeners catches whatever it throws.
     */
    fun initPlayer() {
        player =
            ExoPlayer.Builder(requireContext()).build()
        val mediaItem = MediaItem.fromUri(Uri.fromFile(File(itemFile.pathFile)))
        player?.apply {
            setMediaItems(listOf(mediaItem))
            prepare()
            // Starts muted; the volume button toggles between 0f and 1f, and the mute icon is set
            // below to match.
            volume = 0f
            // Playback begins as soon as prepare finishes, with no tap needed.
            playWhenReady = true
            addListener(playerListener)
        }
        binding.playerView.player = player

        // Show controller for a few seconds then auto-hide
        binding.playerView.controllerShowTimeoutMs = 3000
        controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
        // The duration comes from itemFile.duration, not from the player, so it shows before the
        // media is prepared.
        controllerBinding.tvDuration.text =
            getString(R.string.duration_format, r_2.formatDuration(itemFile.duration))
    }

    override fun setupViews() {
        Glide.with(this)
            .load(itemFile.pathFile)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(binding.ivPhoto)

        binding.tvFileName.text = itemFile.name
        binding.tvPath.text = r_2.parentFolder(itemFile.pathFile)
        binding.tvSize.text = formatFileSize(itemFile.sizeFile)

        // Only for these app languages is the date formatted with the app's locale; any other
        // language uses Locale.getDefault(). For example, app language "ar" gives Arabic month
        // names, while "fr" follows the device.
        val rtlLocales = listOf("ar", "ur", "fa", "iw", "he")

        val locale = if (requireContext().getAppLanguage() in rtlLocales) {
            Locale.forLanguageTag(requireContext().getAppLanguage())
        } else {
            Locale.getDefault()
        }

        val formattedDate =
            SimpleDateFormat(
                DateFormat.getBestDateTimePattern(locale, "MMM dd, yyyy"), locale
            ).format(
                itemFile.dateCreate
            )
        binding.tvDate.text = formattedDate

        // Bound to a local so the VideoFile and OtherFile branches get smart casts.
        when (val file = itemFile) {
            is PhotoFile -> {
                binding.layoutImageOtherFile.hide()
                binding.ivVideoPlay.hide()
                binding.tvDuration.hide()
                binding.tvLabelDuration.hide()
                val viewModel = fileDetailViewModel
                // The coroutine uses only these locals, not fragment properties, and runs in the
                // view model's scope.
                val pathFile = itemFile.pathFile
                // viewModelScope runs on the main dispatcher, so the bounds decode happens on the
                // main thread.
                viewModel.viewModelScope.launch {
                    // Read only the image bounds to get its resolution
                    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(pathFile, options)
                    // A 1080 by 2400 screenshot shows as "1080*2400"; if decoding fails,
                    // BitmapFactory sets both sizes to -1, giving "-1*-1".
                    viewModel.resolutionFlow.emit("${options.outWidth}*${options.outHeight}")
                }
            }

            is VideoFile -> {
                binding.layoutImageOtherFile.hide()
                binding.ivVideoPlay.show()
                binding.tvDuration.show()
                binding.tvLabelDuration.show()

                val duration = file.duration
                val resolutionHeight = file.height
                val resolutionWidth = file.width

                binding.tvDuration.text = r_2.formatDuration(duration)

                // Zero or negative metadata, e.g. width 0, shows the unknown text instead of
                // "0*0".
                if (resolutionWidth > 0 && resolutionHeight > 0) {
                    binding.tvResolution.text = "$resolutionWidth*$resolutionHeight"
                } else {
                    binding.tvResolution.text = getString(R.string.all_unknown)
                }
            }

            else -> {
                // Any file that is neither photo nor video gets the generic file layout; the icon
                // is set only for OtherFile, so other subtypes leave ivOtherFile unchanged.
                binding.layoutImageOtherFile.show()
                binding.ivVideoPlay.hide()
                binding.tvLabelResolution.hide()
                binding.tvDuration.hide()
                binding.tvLabelDuration.hide()
                if (file is OtherFile) {
                    binding.ivOtherFile.setImageResource(file.formatOfFile.iconRes)
                }
            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both outcomes of the request are ignored here.
        permissionHelper.request(
            fragment = this,
            appPreferences = appPreferences,
            onUserSelectDoNotShowAgain = {},
            permissionGranted = {},
        )
    }

    override fun setupListeners() {
        val topBarParams = binding.topBar.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the top bar below the status bar by a margin, using the height kept on BaseApp.
        topBarParams.topMargin = BaseApp.statusBarHeight
        try {
            initPlayer()
        } catch (e: Exception) {
            // If the player cannot be built, onScreenReady is called and return skips all the
            // listener wiring below.
            mainViewModel.onScreenReady()
            return
        }
        binding.ivLeft.setOnClick {
            onBackPressed()
        }
        binding.layoutShare.setOnClick {
            ShareUtils.shareFile(
                context = requireActivity(), baseFile = itemFile, type = ShareUtils.TYPE_SHARE,
            )
        }
        binding.tvDelete.setOnClick {
            // Emits from viewModelScope because emit suspends; the showDialogFlow observer then
            // opens the dialog.
            fileDetailViewModel.viewModelScope.launch {
                fileDetailViewModel.showDialogFlow.emit(true)
            }
        }
        binding.topBar.setOnClickListener {
            onBackPressed()
        }
        binding.ivCloseDetail.setOnClickListener(DetailClickListener(this, 0))
        binding.ivPhoto.setOnClick {
            // Ignores taps while the expand animation is still running.
            if (expandAnimator?.isRunning == true) return@setOnClick
            if (binding.expandedContainer.isVisible) {
                hideExpandedContainer()
            } else {
                binding.expandedContainer.show()
                expandAnimator?.start()
                // Opening fades the overlay to full alpha over animationDuration; closing goes
                // through hideExpandedContainer.
                binding.viewOverlay.animate().alpha(1f).setDuration(animationDuration)
            }
        }
        controllerBinding.ivVolume.setOnClickListener {
            // Volume is either 0f or 1f; any value other than 0f counts as unmuted, so the tap
            // mutes.
            if (player?.volume == 0f) {
                controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume)
                player?.volume = 1f
            } else {
                controllerBinding.ivVolume.setImageResource(R.drawable.ic_volume_mute)
                player?.volume = 0f
            }
        }
        controllerBinding.ivPlayPause.setOnClickListener {
            // With a null player, isPlaying is not true, so play() is tried and the safe call
            // makes it a no-op.
            if (player?.isPlaying == true) {
                player?.pause()
            } else {
                player?.play()
            }
        }
        // The toolbar follows the player controller, showing and hiding with it, including the
        // 3-second auto-hide.
        binding.playerView.setControllerVisibilityListener(
            PlayerView.ControllerVisibilityListener { visibility: Int ->
                binding.toolbarLayout.isVisible = visibility == View.VISIBLE
            })
        // Tapping the file icon shares the file, same as the share button.
        binding.ivOtherFile.setOnClick {
            ShareUtils.shareFile(
                context = requireActivity(), baseFile = itemFile, type = ShareUtils.TYPE_SHARE,
            )
        }

        binding.tvOpenOtherFile.setOnClick {
            File( itemFile.pathFile ).openFileWithIntent(
                context = requireContext( ),
            )
        }
    }

    /**
     * Back first collapses the expanded view; only when that view is closed does it request the
     * back interstitial, whose event then calls onScreenReady.
     */
    override fun onBackPressed() {
        if (binding.expandedContainer.isVisible) {
            hideExpandedContainer()
        } else {
            actionHandler.showAd(requireActivity(), "action_back_in_view_detail")
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // System-bar, IME and cutout insets are combined; the top goes to the toolbar and the
        // other three sides to the root.
        val systemBarsInsets = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.displayCutout()
        )

        binding.toolbarLayout.updatePadding(top = systemBarsInsets.top)
        binding.root.updatePadding(
            left = systemBarsInsets.left,
            right = systemBarsInsets.right,
            bottom = systemBarsInsets.bottom
        )


        // CONSUMED stops child views from receiving these insets again.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Requests two banner placements and three interstitials; the screenshot-remover interstitial
     * is loaded here but not handled by this screen's interstitialEvents observer.
     */
    override fun logScreenEvents() {
        actionHandler.preload( requireActivity( ), "anchored_view_detail_inline", )
        actionHandler.preload( requireActivity( ), "anchored_view_detail_bottom", )
        actionHandler.loadInterstitial( requireActivity( ), "action_back_in_view_detail", )
        actionHandler.loadInterstitial( requireActivity( ), "action_back_in_screenshot_remover_complete", )
        actionHandler.loadInterstitial( requireActivity( ), "action_delete_in_detail", )
    }

    fun hideExpandedContainer() {
        // The elvis branch runs only when collapseAnimator is null, because apply returns the
        // non-null animator.
        collapseAnimator?.apply {
            start()
            binding.viewOverlay.animate().alpha(0f).setDuration(animationDuration)
        } ?: binding.expandedContainer.hide()
        // Both the animated and immediate paths pause playback.
        player?.pause()
    }

    override fun onPause() {
        super.onPause()
        // Setting pause turns playWhenReady off, so the video stays paused until the play button
        // is tapped.
        player?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed before release so no callback reaches the fragment after its
        // view is gone; nulling player makes later ?. calls no-ops.
        player?.removeListener(playerListener)
        player?.release()
        player = null
    }

    companion object
}
