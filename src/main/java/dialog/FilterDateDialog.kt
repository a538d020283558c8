/*
 * Shows a bottom-sheet picker for a date-range filter. setupViews does four things: it pins the
 * window to the bottom, writes the start and end dates through formatDate, puts a check mark on
 * the row whose option equals selectedOption, and wires each row to change the selection.
 * setupViews reads startMillis, endMillis and selectedOption once, so the caller sets them before
 * the views are built. On a row tap, selectedOption is updated before listener is invoked, so the
 * callback can read the new value from this dialog. Every click handler ends in dismiss().
 */
package dialog

import app.analytics2.AnalyticsManager
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import ui.suspended.BaseBottomSheetDialog
import callback.FilterCallback
import com.google.android.play.core.integrity.r_2
import com.elnetra.featuremain.ui.MainViewModel
import com.elnetra.featuremain.databinding.FilterItemBinding
import app.referrer.setVisible
import com.elnetra.android.R
import app.sort.CopyStatus
import app.sort.DateOptionItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseBottomSheetDialog::class)
class FilterDateDialog : Hilt_FilterDateDialog(R.layout.dialog_filter_item, 2) {
    private val binding by r_2.viewBinding(FilterItemBinding::bind)
    private val viewModel by activityViewModels<MainViewModel>()

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * Epoch milliseconds, where 0 means unset. The custom-time row is shown only when both
     * startMillis and endMillis are nonzero.
     */
    var startMillis: Long = 0L
    var endMillis: Long = 0L
    var minDateMillis: Long = 0L
    var maxDateMillis: Long = 0L
    var selectedOption: CopyStatus = CopyStatus.All
    private var typeIndex = 1

    /**
     * Built in setupViews, so reading it before the views are set up throws because it is
     * lateinit.
     */
    lateinit var optionFilterList: ArrayList<DateOptionItem>
    /**
     * Invoked with no arguments after selectedOption changes. When it is null, a tap only moves
     * the check mark and dismisses.
     */
    var listener: FilterCallback? = null

    override fun setupViews() {
        val dialogWindow = dialog?.window

        analyticsManager.logScreen("FilterDatePopup")
        dialogWindow?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.DialogAnimation)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)

        binding.tvStartDate.text = formatDate(startMillis)
        binding.tvEndDate.text = formatDate(endMillis)

        // For example, startMillis = 0 with endMillis set hides the row, because both values must
        // be nonzero.
        binding.layoutCustomTime.setVisible(startMillis != 0L && endMillis != 0L)

        // Pairs each row view with the option it reports, and the customize row maps to
        // CopyStatus.CopyStatusDone. Rows are matched by option, not by position, so their order
        // here does not matter.
        optionFilterList = arrayListOf(
            DateOptionItem(binding.tvFilterAll, CopyStatus.All),
            DateOptionItem(binding.tvFilterWithinAWeek, CopyStatus.WeekRange),
            DateOptionItem(binding.tvFilterWithinAMonth, CopyStatus.MonthRange),
            DateOptionItem(binding.tvFilterWithinSixMonth, CopyStatus.SixMonthRange),
            DateOptionItem(binding.tvFilterCustomize, CopyStatus.CopyStatusDone)
        )

        // If no row's option equals selectedOption, no row gets the check mark.
        optionFilterList.find { it.option == selectedOption }?.let { selectedItem ->
            selectedItem.view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_filter_sort_item_checked,
                0
            )
        }

        optionFilterList.forEach { item ->
            item.view.setOnClickListener {
                // Clears the end drawable on every row before checking the tapped one, so exactly
                // one row shows the check after a tap.
                optionFilterList.forEachIndexed { index, dateOptionItem ->
                    dateOptionItem.view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }
                item.view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_filter_sort_item_checked,
                    0
                )
                // Assigned before the callback so that listener sees the new choice.
                selectedOption = item.option
                listener?.invoke()
                dismiss()
            }
        }
        // Closing does not invoke listener, and selectedOption keeps its previous value.
        binding.btnClose.setOnClickListener {
            dismiss()
        }

        binding.tvStartDate.setOnClickListener {
            typeIndex = 0
            dismiss()
        }

        binding.tvEndDate.setOnClickListener {
            typeIndex = 1
            dismiss()
        }
        r_2.collectWhenStarted(this, viewModel.messagesStateFlow) { messages ->

        }
        r_2.collectStateWhenStarted(this, viewModel.adsEnabledFlow) { enable ->

        }
    }

    /**
     * Returns the localized today string when millis falls on the current calendar day in the
     * default time zone. Otherwise it returns a yyyy-MM-dd date, so an unset value of 0 still
     * yields a formatted date rather than an empty string.
     */
    private fun formatDate(millis: Long): String {
        val todayCalendar = Calendar.getInstance() // Lấy ngày hôm nay
        val dateCalendar = Calendar.getInstance().apply { timeInMillis = millis } // Ngày cần kiểm tra
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return when {
            // Year, month and day are compared separately, so any time of day on today's date
            // matches. The same month and day one year earlier does not match, because the years
            // differ.
            todayCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) &&
                    todayCalendar.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) &&
                    todayCalendar.get(Calendar.DAY_OF_MONTH) == dateCalendar.get(Calendar.DAY_OF_MONTH) -> {
                getString(R.string.all_today)
            }

            else -> {
                dateFormat.format(dateCalendar.time)
            }
        }
    }
}
