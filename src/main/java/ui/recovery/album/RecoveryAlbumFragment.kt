/*
 * Shows the recovered albums for one file type, which is read from the "fileType" argument, and
 * drives the scan that finds them. Storage permission is checked after view setup and again
 * whenever the host's storage state changes. A new scan starts when permission is granted or when
 * a full-screen ad stops showing, and each start clears the scanner's earlier albums and
 * selection. Every scan state from the parent-scoped scanner goes to an abstract handler that
 * subclasses implement, and showFiles turns albums into title and preview rows. Banner events from
 * the ad wrapper decide what appears in the banner container.
 */
package ui.recovery.album

import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.consent.StateBanner
import app.decoration.SpacingItemDecoration
import app.activity.LaunchViewModel
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.permission.AppPreferencesHolder
import app.permission.PermissionType
import app.recovery.PreviewViewModel
import app.recovery.RecoveryEvent
import app.cleanup.MediaScanner as ScanViewModel
import app.sort.AlbumsState
import app.sort.Cancelled
import app.sort.InProgress
import app.sort.Loading
import app.sort.ScanError
import app.util2.hasStoragePermission
import app.referrer.safeClick as clickSafe
import app.referrer.gone
import app.referrer.visible
import com.bumptech.glide.Glide
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.customviews.recyclerview.NpaLinearLayoutManager
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.AlbumChildViewType
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.ItemAlbum
import com.elnetra.featuremain.data.OtherType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import com.elnetra.featuremain.databinding.FragmentRecoveryAlbumBinding
import com.elnetra.featuremain.ui.MainEvent
import com.elnetra.featuremain.ui.MainViewModel
import en.d0_2
import kotlinx.coroutines.launch
import qk.k0_2
import tracking.logEvent

/**
 * Both view models that hold scan data are scoped to the parent fragment, so screens under the
 * same parent share the scan results and selection.
 */
abstract class RecoveryAlbumFragment :
    BaseFragment(R.layout.fragment_recovery_album, 0) {
    /**
     * When true, back press only sends RecoveryEvent.None to the detail view model and skips the
     * default back handling.
     */
    var isFromPermissionSetting: Boolean = false
    /**
     * Registered in onCreate. requestPermissionIfNeeded runs later, from setupViews and from
     * storage-state collection, and needs that registration to have happened first.
     */
    private val permissionManager = AppPreferencesHolder()
    private val mainViewModel: MainViewModel by activityViewModels()
    var scrollState: Int = 0
    override val binding: FragmentRecoveryAlbumBinding by r_2.viewBinding(FragmentRecoveryAlbumBinding::bind)
    /**
     * Assigned in setupViews. onStart, onStop and showFiles all read it, so setupViews must run
     * before them.
     */
    var recoveryAlbumAdapter: RecoveryAlbumAdapter by d0_2.autoCleared(this)
    /**
     * Created once with the fragment, attached in onStart and removed in onStop, so it is active
     * only while the fragment is started.
     */
    private val scrollListener = ScrollListener(this)
    private val adapterDataObserver = AdapterDataObserver(this)
    /**
     * Lazily read once. It throws if the arguments or the "fileType" entry are missing, and every
     * per-type branch below depends on it.
     */
    private val fileType: FileType by lazy {
        requireNotNull(requireArguments().getParcelable<FileType>("fileType"))
    }

    /**
     * If storage permission is missing, this requests it under this type's screen, and the result
     * goes to the callback set up in onCreate. If permission is held and albums are already
     * loaded, it refreshes them. In every other state, such as a scan in progress, it does
     * nothing.
     */
    fun requestPermissionIfNeeded() {
        val context = requireActivity()
        if (context.hasStoragePermission().not()) {
            // Any type other than photo or video, OtherType included, maps to the "other" screen.
            val screenEvent = when (fileType) {
                PhotoType -> Screen.RecoveryAlbumPhoto
                VideoType -> Screen.RecoveryAlbumVideo
                else -> Screen.RecoveryAlbumOther
            }
            permissionManager.requestPermission(PermissionType.Storage, screenEvent)
        } else if (albumViewModel.albumsState.value is AlbumsState.AlbumsLoaded) {
            albumViewModel.refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A scan starts only when permission is granted; a denial leaves the current state
        // unchanged.
        permissionManager.register(this, appPreferences, {}) { isGranted ->
            if (isGranted) {
                startScanAfterInterstitial()
            }
        }
    }

    /**
     * Setting the texts before the permission check means the header is filled in even while the
     * permission prompt is showing.
     */
    fun bindToolbar() {
        binding.toolbar.tvTitle.setText(titleRes)
        binding.tvName.setText(subtitleRes)
        requestPermissionIfNeeded()
    }

    override fun onStart() {
        super.onStart()
        binding.rvAlbum.addOnScrollListener(scrollListener)
        recoveryAlbumAdapter.registerAdapterDataObserver(adapterDataObserver)
    }

    override fun onStop() {
        super.onStop()
        binding.rvAlbum.removeOnScrollListener(scrollListener)
        recoveryAlbumAdapter.unregisterAdapterDataObserver(adapterDataObserver)
    }


    /**
     * Uses the same type-to-screen mapping as the permission request, so the screen name and the
     * permission request always agree.
     */
    override val screen: Screen by lazy {
        when (fileType) {
            PhotoType -> Screen.RecoveryAlbumPhoto
            VideoType -> Screen.RecoveryAlbumVideo
            else -> Screen.RecoveryAlbumOther
        }
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // Each storage-state emission while the fragment is started reruns the permission check,
        // so a change in storage access can start a request or refresh loaded albums.
        r_2.collectWhileAtLeast(this, mainViewModel.storageState, Lifecycle.State.STARTED) {
            requestPermissionIfNeeded()
        }

        // States not listed here fall through to the empty branch and are ignored.
        r_2.collectStateWhenStarted(this, albumViewModel.albumsState) { screenState ->
            when (screenState) {
                is AlbumsState.Idle -> onIdleState(screenState)
                is InProgress -> onScanningState(screenState)
                is ScanError -> onErrorState(screenState)
                is Loading -> onLoadingState(screenState)
                is AlbumsState.AlbumsLoaded -> onResultState(screenState)
                is AlbumsState.Empty -> onEmptyState(screenState)
                is Cancelled -> onCancelledState(screenState)
                else -> {

                }
            }
        }
        // Each false value from fullScreenAdShowing starts a fresh scan, which discards the current
        // albums and selection.
        r_2.collectWhenStarted(this, appAdWrapper.fullScreenAdShowing) { isAdShowing ->
            if (isAdShowing.not()) startScanAfterInterstitial()
        }
        // HasState switches the ref client, shows the existing banner and loads a new one.
        // IsRefreshing only shows the existing banner, and HasNewState shows the new one.
        // LoadAgainAfterClose and RefreshAfterTimeout only load, and any other state is ignored.
        r_2.collectWhenStarted(this, appAdWrapper.bannerEvents) { stateBanner ->
            val bannerContainer = binding.bannerContainer
            when (stateBanner) {
                StateBanner.HasState -> {
                    appAdWrapper.changeRefClient()
                    appAdWrapper.showExistBanner(this, viewLifecycleOwner, bannerContainer, false)
                    appAdWrapper.loadBanner(requireContext(), bannerContainer)
                }
                StateBanner.IsRefreshing -> {
                    appAdWrapper.showExistBanner(this, viewLifecycleOwner, bannerContainer, false)
                }
                StateBanner.HasNewState -> {
                    appAdWrapper.showNewBanner(this, viewLifecycleOwner, bannerContainer, false)
                }
                StateBanner.LoadAgainAfterClose -> {
                    appAdWrapper.loadBanner(requireContext(), bannerContainer)
                }
                StateBanner.RefreshAfterTimeout -> {
                    appAdWrapper.loadBanner(requireContext(), bannerContainer)
                }
                else -> {}
            }
        }
    }

    abstract fun onIdleState(screenState: AlbumsState.Idle)
    abstract fun onResultState(screenState: AlbumsState.AlbumsLoaded)
    abstract fun onErrorState(screenState: ScanError)
    abstract fun onEmptyState(screenState: AlbumsState.Empty)
    abstract fun onScanningState(screenState: InProgress)
    abstract fun onLoadingState(screenState: Loading)
    abstract fun onCancelledState(screenState: Cancelled)

    override fun onBackPressed() {
        if (isFromPermissionSetting) {
            detailViewModel.sendEvent(RecoveryEvent.None)
        } else {
            // An interstitial is asked for only when the config value is above zero and a scan is
            // still running. For example, a value of 0, or a finished scan, goes straight to the
            // default back handling.
            if (appPreferences.getNativeRecoveryConfigs() > 0) {
                if (albumViewModel.albumsState.value is InProgress) {
                    mainViewModel.sendEvent(MainEvent.ShowInterstitial(false))
                }
            }
            super.onBackPressed()
        }
    }

    override fun setupViews() {
        Glide.with(this)
            .load(R.drawable.ic_scan_item_not_found)
            .centerCrop()
            .into(binding.ivEmptyFile)
        // Copies this fragment's argument into the shared detail view model.
        detailViewModel.isScanAllFile = isScanAllFile
        binding.toolbar.ivLeft.clickSafe { onBackPressed() }
        val isPremium = appPreferences.isPremium()
        val albumAdapter = RecoveryAlbumAdapter(
            isPremium,
            requireContext()
        ).apply {
            setHasStableIds(true)
            // Tapping an album routes it to the shared detail view model.
            listener = { album -> detailViewModel.selectAlbum(album) }
        }
        recoveryAlbumAdapter = albumAdapter
        binding.rvAlbum.apply {
            setHasFixedSize(true)
            adapter = recoveryAlbumAdapter
            requireContext()
            layoutManager = NpaLinearLayoutManager(requireContext())
            val albumSpacing = resources.getDimensionPixelSize(R.dimen.album_horizontal_spacing_item)
            addItemDecoration(SpacingItemDecoration(0, albumSpacing))
        }
        bindToolbar()
    }


    /**
     * The system bar, keyboard and cutout insets are combined into one set. The top inset pads the
     * toolbar content, and the other three sides pad the root, so with the keyboard open the
     * bottom padding grows by its height.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout()
        )
        binding.toolbar.setContentPadding(0, systemBarsInsets.top, 0, 0)
        binding.root.updatePadding(
            left = systemBarsInsets.left,
            right = systemBarsInsets.right,
            bottom = systemBarsInsets.bottom
        )
        // Returning CONSUMED stops these insets from reaching child views, so children do not pad
        // themselves a second time.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Builds one flat row list for the adapter. The first row for each album is the caller's own
     * object, retagged as a Title. For photos and videos it is followed by a Content copy. For
     * example, two photo albums of five items each give four rows.
     */
    fun showFiles(itemFiles: ArrayList<ItemAlbum>, idle: Boolean) {
        if (itemFiles.isEmpty()) {
            binding.llEmptyFile.visible()
            binding.rvAlbum.gone()
            recoveryAlbumAdapter.submitList(emptyList())
        } else {
            binding.llEmptyFile.gone()
            binding.rvAlbum.visible()
            val data = arrayListOf<ItemAlbum>()
            // Number of media previews shown under each album title
            val previewCount = when (fileType) {
                PhotoType -> 3
                VideoType -> 2
                else -> 0
            }
            itemFiles.forEach { album ->
                album.itemType = AlbumChildViewType.Title
                data.add(album)
                if (previewCount > 0) {
                    data.add(
                        album.copy().apply {
                            itemType = AlbumChildViewType.Content
                            // While idle, each preview holds at most previewCount items: a
                            // seven-item video album shows 2. Otherwise the full list is kept.
                            mediaChild = if (idle) ArrayList(mediaChild.take(previewCount)) else mediaChild
                        }
                    )
                }
            }
            // toList hands the adapter a list separate from the local data list.
            recoveryAlbumAdapter.submitList(data.toList())
            // The scroll position is restored only for a non-idle result. A saved position at or
            // beyond the row count is replaced by the last row index with offset 0.
            if (idle.not()) {
                // For example, a saved position of 10 with 6 rows scrolls to row 5.
                if (detailViewModel.scrollPosition < data.size) {
                    (binding.rvAlbum.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        detailViewModel.scrollPosition, detailViewModel.scrollOffset
                    )
                } else {
                    (binding.rvAlbum.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        data.size - 1, 0
                    )
                }
            }
        }
    }

    /**
     * Copied into the detail view model in setupViews and passed to scanAlbums on each scan start.
     */
    var isScanAllFile: Boolean by FragmentArgumentDelegate()

    /**
     * Logs a per-type event and then the general scan_file event; types outside the three listed
     * log only the general one.
     */
    fun startScanAfterInterstitial() {
        when (fileType) {
            PhotoType -> logEvent(analyticsManager, "scan_photo")
            VideoType -> logEvent(analyticsManager, "scan_video")
            OtherType -> logEvent(analyticsManager, "scan_other")
            else -> {}
        }
        logEvent(analyticsManager, "scan_file")
        val viewModel = albumViewModel
        val type = fileType
        val scanAll = isScanAllFile
        // Clearing before the launch keeps albums and selections from the previous scan out of the
        // new one.
        viewModel.scannedAlbums.clear()
        viewModel.selectedItems.clear()
        // The values are copied to locals first so the coroutine never reads fragment properties.
        // It runs in the view model's scope, so the scan lasts as long as the parent-scoped view
        // model, not this fragment's view.
        viewModel.viewModelScope.launch {
            viewModel.scanAlbums(type, scanAll)
        }
        k0_2.preloadInterstitial(appAdWrapper, requireActivity(), "action_accept_exit_in_recovery_list")
    }

    var isReopenFromPermissionSetting: Boolean by FragmentArgumentDelegate()
    var isFromRestoredScreen: Boolean by FragmentArgumentDelegate()


    /**
     * The scan-complete native ad is preloaded only once the scan has finished, whether it found
     * albums or none.
     */
    override fun logScreenEvents() {
        k0_2.preloadInterstitial(appAdWrapper, requireActivity(), "action_back_in_album_detail")
        k0_2.preloadNativeAd(appAdWrapper, requireActivity(), "anchored_recovery_album_detail_bottom", 0, 28)
        val albumsState = albumViewModel.albumsState.value
        if (albumsState is AlbumsState.AlbumsLoaded ||
            albumsState is AlbumsState.Empty
        ) {
            k0_2.preloadNativeAd(appAdWrapper, requireActivity(), "anchored_scan_complete", 0, 28)
        }
        k0_2.preloadInterstitial(appAdWrapper, requireActivity(), "action_view_album")
    }

    // The host's router and scanner: the album screen opens from here and shows what this scan found.
    val detailViewModel: PreviewViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Hands the shared detail view model to the base class as its LaunchViewModel.
     */
    override val viewModel: LaunchViewModel get() = detailViewModel

    /**
     * Owned by the parent fragment, so its albums and selection outlive this fragment and are
     * reset by each startScanAfterInterstitial call.
     */
    private val albumViewModel: ScanViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val titleRes by lazy { R.string.recovery_album_title }
    private val subtitleRes by lazy { R.string.recovery_album_subtitle }
    private val secondaryRes by lazy { R.string.recovery_album_secondary }
}
