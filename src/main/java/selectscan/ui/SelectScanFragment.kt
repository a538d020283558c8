/*
 * Lets the user choose between scanning all files or only deleted ones of one file type, and
 * relabels the screen for photos, videos or other files. Both choices go through
 * requestStoragePermission. If storage permission is already granted, it dispatches a ScanAction
 * at once. Otherwise permissionHelper asks for it, and its granted callback dispatches the same
 * action using the flag saved beforehand. Back presses and the toolbar back button both go through
 * actionHandler with "action_back_in_select_scan". The screen closes only when an interstitial
 * event for that placement arrives.
 */
package selectscan.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import app.activity.LaunchViewModel
import app.background.BaseFragment
import app.cleanup.ScanAction
import com.elnetra.android.databinding.FragmentSelectScanBinding
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.permission.AppPreferencesHolder
import app.permission.PermissionRequests
import app.referrer.setOnSafeClick
import com.elnetra.android.R
import app.util2.hasStoragePermission
import com.google.android.play.core.integrity.r_2
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import com.elnetra.featuremain.ui.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class SelectScanFragment : Hilt_SelectScanFragment(
    R.layout.fragment_select_scan,
    9
) {

    companion object

    /**
     * Remembers which card was tapped, where true means scan all. The granted callback set in
     * onCreate has no access to the tap's argument, so it reads this flag.
     */
    private var isRequestingPermission = false
    private val permissionHelper = AppPreferencesHolder()
    override val screen: Screen = Screen.SelectScan
    private val scanViewModel by activityViewModels<MainViewModel>()

    /**
     * Both this and scanViewModel come from the activity-scoped MainViewModel, so they share one
     * instance.
     */
    override val viewModel: LaunchViewModel by activityViewModels<MainViewModel>()

    /**
     * setupViews and requestStoragePermission branch on this value. Any value other than PhotoType
     * or VideoType takes the other-files branch.
     */
    var fileType by FragmentArgumentDelegate<FileType>()

    override val binding: FragmentSelectScanBinding by r_2.viewBinding { fragment ->
        FragmentSelectScanBinding.bind(fragment.requireView())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before any tap can call request. The do-not-show-again callback
        // does nothing.
        permissionHelper.setup(
            fragment = this,
            appPreferences = appPreferences,
            onUserSelectDoNotShowAgain = { },
            permissionGranted = {
                dispatchEvent(ScanAction(fileType, false, isRequestingPermission))
            }
        )
    }

    override fun setupViews() {
        when(fileType){
            PhotoType->{
                binding.toolbar.tvTitle.setText(R.string.r_photo_title)
                binding.tvScanAll.setText(R.string.s_photo_all)
                binding.tvScanDeleted.setText(R.string.s_photo_deleted)
                // Only the scan-all row gets a start-side icon; the zeros leave the top, end and
                // bottom drawables empty.
                binding.tvScanAll.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_scan_all_photo, 0, 0, 0)
            }
            VideoType->{
                binding.toolbar.tvTitle.setText(R.string.r_video_title)
                binding.tvScanAll.setText(R.string.s_video_all)
                binding.tvScanDeleted.setText(R.string.s_video_deleted)
                binding.tvScanAll.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_scan_all_video, 0, 0, 0)
            }
            else->{
                binding.toolbar.tvTitle.setText(R.string.r_other_title)
                binding.tvScanAll.setText(R.string.s_other_files_all)
                binding.tvScanDeleted.setText(R.string.s_other_files_deleted)
                binding.tvScanAll.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_scan_all_file, 0, 0, 0)
            }
        }
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // Collects only while the fragment is at least STARTED, and ignores each value.
        r_2.collectWhileAtLeast(this, scanViewModel.screenshotStateFlow, Lifecycle.State.STARTED) { }

        // The back interstitial ends here, shown or not, and then the screen closes.
        r_2.collectWhenStarted(this, actionHandler.interstitialEventsFlow) { adHolder ->
            if (adHolder.adConfig.placeName == "action_back_in_select_scan") navigateBack()
        }
    }

    /**
     * Unlike onBackPressed this emits the action instead of calling showAd. Closing is still left
     * to the interstitial collector in observeViewModels.
     */
    fun onBackNavigated(){
        actionHandler.emitAction(requireActivity(), "action_back_in_select_scan")
    }

    override fun onBackPressed() {
        actionHandler.showAd(requireActivity(), "action_back_in_select_scan")
    }

    override fun setupListeners() {
        binding.toolbar.ivLeft.setOnSafeClick { onBackNavigated() }
        binding.cvScanAll.setOnSafeClick { requestStoragePermission(true) }
        binding.cvScanDeleted.setOnSafeClick { requestStoragePermission(false) }
    }

    override fun onApplyWindowInsets(
        view: View,
        windowInsets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // Combining system bars, display cutout and IME gives the largest inset on each side, so
        // content also clears the keyboard.
        val bars = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars()
                    or WindowInsetsCompat.Type.displayCutout()
                    or WindowInsetsCompat.Type.ime()
        )
        // The top inset pads only the toolbar's content, and the root takes the other three sides,
        // so the top is not applied twice.
        binding.toolbar.setContentPadding(0, bars.top, 0, 0)
        binding.root.updatePadding(
            left = bars.left,
            right = bars.right,
            bottom = bars.bottom,
        )
        // Consuming the insets keeps child views from applying them again.
        return WindowInsetsCompat.CONSUMED
    }

    fun requestStoragePermission(requestingPermission: Boolean) {
        isRequestingPermission = requestingPermission
        // If permission is already granted, the scan starts immediately and permissionHelper is
        // never involved.
        if (hasStoragePermission(requireActivity())) {
            dispatchEvent(ScanAction(fileType, false, requestingPermission))
        } else {
            // Tells the permission request which recovery album it is for, following the same
            // fileType branches as setupViews.
            val screen = when (fileType) {
                PhotoType -> Screen.RecoveryAlbumPhoto
                VideoType -> Screen.RecoveryAlbumVideo
                else -> Screen.RecoveryAlbumOther
            }
            permissionHelper.request(PermissionRequests.StoragePermission, currentScreenType = screen)
        }
    }

}
