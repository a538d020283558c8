/*
 * Shows a bottom sheet dialog that cannot be closed by the back button or by touching outside it;
 * clicks on its button are streamed through ClickEvents.rxClick to a subscriber created with this
 * dialog.
 */
package ui.suspended

import androidx.media3.ui.i_2
import com.elnetra.android.R
import clicks.ClickEvents
import com.google.android.play.core.integrity.r_2
import featurefirst.DialogAppSuspendedBinding

class AppSuspendedDialog:
    BaseBottomSheetDialog(R.layout.dialog_app_suspended, 0) {

    private val binding: DialogAppSuspendedBinding by r_2.viewBinding { dialog: AppSuspendedDialog ->
        DialogAppSuspendedBinding.bind(dialog.requireView())
    }

    override fun initViews() {
        setCancelable(false)
        ClickEvents.rxClick(binding.btGetNewApp).subscribe(i_2(12, this))
    }
}
