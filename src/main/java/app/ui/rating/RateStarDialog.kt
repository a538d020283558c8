/*
 * Shows a bottom-sheet dialog that asks the user for a star rating. setupViews logs the screen,
 * fixes the window to full width at the bottom, and blocks every way of cancelling it. It then
 * enables the rate button only while a positive rating is selected. Tapping that button stores the
 * rated flag, calls onDismiss and closes the sheet, so this is the only way out.
 */
package app.ui.rating

import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics2.AnalyticsManager
import app.click.ViewClick
import app.delegates.lazyFast
import app.preferences.AppPreferences
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.BaseApp
import com.elnetra.base.R
import com.elnetra.base.databinding.BottomSheetRateStarBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ui.suspended.BaseBottomSheetDialog

@AndroidEntryPoint(BaseBottomSheetDialog::class)
class RateStarDialog : Hilt_RateStarDialog(R.layout.bottom_sheet_rate_star, 8) {

    /**
     * Called only from the rate button, and before the dialog is dismissed.
     */
    var onDismiss: (() -> Unit)? = null

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var appPreferences: AppPreferences

    private val binding by r_2.viewBinding(BottomSheetRateStarBinding::bind)
    /**
     * Evaluated once, on first use, and needs the host activity to be an AppCompatActivity for the
     * cast to succeed.
     */
    private val flagSecure by lazyFast { (activity as AppCompatActivity).isEnableRecordScreen() }

    override fun setupViews() {
        analyticsManager.logScreen("RatingPopup")
        dialog?.window?.run {
            setLayout(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.DialogAnimation)
        }
        dialog?.setCanceledOnTouchOutside(false)
        // Together with the line above, this stops both back presses and outside taps from closing
        // the sheet.
        isCancelable = false
        if (flagSecure) r_2.secureDialog(requireDialog())
        BaseApp.isColdStart = true
        // The app name fills the placeholder in the rate_title format string.
        binding.tvTitle.text = String.format(getString(R.string.rate_title), getString(R.string.app_name))
        // The rate button stays disabled until a rating is chosen
        binding.btnRateAction.alpha = 0.5f
        binding.btnRateAction.isEnabled = false
        binding.rbRate.setOnRatingChangeListener { _, rating, _ ->
            val rated = rating > 0
            binding.btnRateAction.alpha = if (rated) 1f else 0.5f
            binding.btnRateAction.isEnabled = rated
        }
        ViewClick.from(binding.btnRateAction).onClick {
            // The rating is recorded, so the launch and reload checks (isRated) stop asking.
            appPreferences.setRated(true)
            onDismiss?.invoke()
            // The state-loss variant avoids an exception if the sheet is dismissed after the host
            // has saved its state.
            dismissAllowingStateLoss()
        }
    }
}
