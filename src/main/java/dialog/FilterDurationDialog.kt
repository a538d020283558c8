/*
 * Bottom sheet that lists duration filters. setupViews turns the window into a full-width sheet
 * anchored to the bottom, puts a check drawable on the row matching selectedDuration, and wires
 * each row to update selectedDuration and report it through selectionListener. Picking a row does
 * not dismiss the sheet here; the close button, an outside touch or cancelling does.
 */
package dialog

import android.view.Gravity
import android.widget.FrameLayout
import app.analytics2.AnalyticsManager
import com.elnetra.android.R
import app.sort.FilterDuration
import com.google.android.play.core.integrity.viewBinding
import com.elnetra.featuremain.databinding.DialogFilterDurationBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ui.suspended.BaseBottomSheetDialog

@AndroidEntryPoint(BaseBottomSheetDialog::class)
class FilterDurationDialog : Hilt_FilterDurationDialog(R.layout.dialog_filter_duration, 1) {
    /**
     * Private and set only by row clicks, so every new instance opens with AllTime checked.
     */
    private var selectedDuration: FilterDuration = FilterDuration.AllTime

    override fun setupViews() {
        val dialog = dialog
        val window = dialog?.window
        analyticsManager.logScreen("FilterDurationPopup")
        // The width matches the screen, the height wraps the content, and the sheet is anchored to
        // the bottom edge.
        window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.DialogAnimation)
        getDialog()?.setCanceledOnTouchOutside(true)
        getDialog()?.setCancelable(true)
        // Only the selected row gets the check drawable; the other rows keep whatever drawables
        // the layout gives them.
        when (selectedDuration) {
            // In the relative drawable setter the third slot is the end side, so the check sits on
            // the right in left-to-right layouts and on the left in right-to-left ones.
            FilterDuration.AllTime -> binding.allFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.drawable.ic_filter_sort_item_checked, 0
            )

            FilterDuration.Today -> binding.todayFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.drawable.ic_filter_sort_item_checked, 0
            )

            FilterDuration.LastWeek -> binding.lastWeekFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.drawable.ic_filter_sort_item_checked, 0
            )

            FilterDuration.LastMonth -> binding.lastMonthFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.drawable.ic_filter_sort_item_checked, 0
            )

            FilterDuration.Custom -> binding.customFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.drawable.ic_filter_sort_item_checked, 0
            )

        }
        // Clicks update the field and notify the listener but do not move the check drawable, so
        // the check shows the state from when setupViews ran.
        binding.allFilter.setOnClickListener {
            selectedDuration = FilterDuration.AllTime
            selectionListener?.invoke(FilterDuration.AllTime)
        }
        binding.todayFilter.setOnClickListener {
            selectedDuration = FilterDuration.Today
            selectionListener?.invoke(FilterDuration.Today)

        }
        binding.lastWeekFilter.setOnClickListener {
            selectedDuration = FilterDuration.LastWeek
            selectionListener?.invoke(FilterDuration.LastWeek)

        }
        binding.lastMonthFilter.setOnClickListener {
            selectedDuration = FilterDuration.LastMonth
            selectionListener?.invoke(FilterDuration.LastMonth)

        }
        binding.customFilter.setOnClickListener {
            selectedDuration = FilterDuration.Custom
            selectionListener?.invoke(FilterDuration.Custom)

        }
        binding.btnClose.setOnClickListener {
            dismiss()

        }

    }

    /**
     * While this is null, a click only changes selectedDuration.
     */
    var selectionListener: ((FilterDuration) -> Unit)? = null
    private val binding by viewBinding(DialogFilterDurationBinding::bind)

    /**
     * Hilt injects this before the view is set up; setupViews reads it to log the screen.
     */
    @Inject
    lateinit var analyticsManager: AnalyticsManager
}
