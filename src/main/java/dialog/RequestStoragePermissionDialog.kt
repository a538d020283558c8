/*
 * Bottom sheet that asks the user to grant storage permission in the system settings. It logs the
 * screen, then either opens settings through the navigator and dismisses, or just dismisses on
 * cancel.
 */
package dialog

import app.analytics2.AnalyticsManager
import app.click.SingleClick
import app.navigation.Navigator
import com.elnetra.android.R
import com.google.android.play.core.integrity.viewBinding
import com.elnetra.featuremain.databinding.DialogRequestStoragePermissionAndroid10GoDownBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ui.suspended.BaseBottomSheetDialog

@AndroidEntryPoint(BaseBottomSheetDialog::class)
class RequestStoragePermissionDialog :
    Hilt_RequestStoragePermissionDialog(R.layout.dialog_request_storage_permission_android_10_go_down, 5) {
    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * The caller must assign this before the settings button is pressed; if it is unset, the
     * button does nothing and the dialog stays open.
     */
    lateinit var navigator: Navigator
    override fun setupViews() {
        analyticsManager.logScreen("RequestPermissionBelow10")
        SingleClick.of(binding.btnOpenSetting).onClick {
            if (!this::navigator.isInitialized) return@onClick
            navigator.navigateToSetting()
            dismiss()
        }
        SingleClick.of(binding.tvCancel).onClick {
            dismiss()
        }
    }

    private val binding by viewBinding(DialogRequestStoragePermissionAndroid10GoDownBinding::bind)
}
