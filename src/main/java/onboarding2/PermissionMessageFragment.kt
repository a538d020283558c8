/*
 * Lists three permissions, each with a button and a success icon, and sends button taps to a
 * PermissionHelper bound in onCreate. The helper's callbacks are empty, so results are not handled
 * there. Instead, onResume re-reads the granted state of all-files access, media images and
 * notification access every time the fragment comes back to the foreground. A grant made
 * elsewhere, such as in system settings, therefore shows up on return. The view model is taken
 * from two fragment levels up.
 */
package onboarding2

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import app.background.BaseFragment
import app.referrer.doClick
import app.referrer.updateState
import app.referrer.visibleOrGone
import com.google.android.play.core.integrity.r_2
import en.loadShapeImage
import com.elnetra.android.R
import com.elnetra.android.databinding.FragmentPermissionMessageBinding
import app.permission.Permission
import app.permission.PermissionHelper
import app.fragment.Screen
import app.util2.hasAllFilesPermission
import app.util2.hasMediaImagesPermission
import app.util2.isNotificationAccessEnabled
import qk.showBottomBanner
import app.pellemex.MessageHostViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class PermissionMessageFragment :
    Hilt_PermissionMessageFragment(R.layout.fragment_permission_message, 24) {
    private val permissionHelper: PermissionHelper = PermissionHelper()

    override val binding: FragmentPermissionMessageBinding by r_2.viewBinding(FragmentPermissionMessageBinding::bind)

    override val viewModel: MessageHostViewModel by viewModels(ownerProducer = { requireParentFragment().requireParentFragment() })

    override val screen: Screen
        get() = Screen.PermissionRecoverMessage

    override fun setupViews() {
        binding.imgBannerGuide.loadShapeImage(R.drawable.banner_guide_3)
        // The media row is shown only on API 30 (Android 11) and above; below that it is GONE.
        binding.rlMediaLayout.visibleOrGone(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The helper is bound in onCreate, before the view exists and before any button can call
        // requestPermission. Both result lambdas are empty.
        permissionHelper.bind(this, getPreferences(), {}, {})
    }

    fun hasActionBar(): Boolean {
        return false
    }

    override fun setupListeners() {
        binding.btnAllowNotificationAccess.doClick {
            onPermissionSelected(Permission.NotificationAccess)
        }

        binding.btnAllowMedia.doClick {
            onPermissionSelected(Permission.Media)
        }
        binding.btnAllowAllFilesAccess.doClick {
            onPermissionSelected(Permission.AllFiles)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each check feeds both the success icon's visibility and the button state, so for each
        // permission the two always reflect the same value.
        val allFiles = requireActivity().hasAllFilesPermission()
        binding.icAllFilesSuccess.visibleOrGone(allFiles)
        binding.btnAllowAllFilesAccess.updateState(allFiles)

        val media = requireActivity().hasMediaImagesPermission(getPreferences())
        binding.icMediaSuccess.visibleOrGone(media)
        binding.btnAllowMedia.updateState(media)

        val notification = requireActivity().isNotificationAccessEnabled()
        binding.icNotificationAccessSuccess.visibleOrGone(notification)
        binding.btnAllowNotificationAccess.updateState(notification)
    }

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        return WindowInsetsCompat.CONSUMED
    }

    fun onPermissionSelected(permission: Permission) {
        permissionHelper.requestPermission(
            permission,
            Screen.GuideMessagePager
        )
    }

    override fun loadAds() {
        // Shows a bottom banner under its own placement name; this is the only ad call in this
        // fragment.
        actionHandler.showBottomBanner(
            requireActivity(),
            "anchored_recover_message_bottom"
        )
    }

    companion object
}
