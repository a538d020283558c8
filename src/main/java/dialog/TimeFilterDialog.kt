/*
 * Bottom-sheet date picker that sets one end of a date range on a slider. The caller sets
 * startTimeMillis, endTimeMillis and the listeners before the sheet is shown. setupViews picks the
 * slider's bounds and starting date from filterMode and the activity's adsEnabledFlow value. Apply
 * turns the picked day into a range for dateRangeListener. Dates go to the slider as yyyy-MM-dd
 * strings in the default locale and time zone.
 */
package dialog

import androidx.fragment.app.activityViewModels
import app.analytics2.AnalyticsManager
import app.listener.DateRangeListener
import com.elnetra.android.R
import com.google.android.play.core.integrity.viewBinding
import com.elnetra.featuremain.databinding.DialogSetTimeFilterBinding
import com.elnetra.featuremain.ui.MainViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ui.suspended.BaseBottomSheetDialog

@AndroidEntryPoint(BaseBottomSheetDialog::class)
class TimeFilterDialog : Hilt_TimeFilterDialog(R.layout.dialog_set_time_filter, 6) {
    /**
     * Scoped to the activity, so this reads the same MainViewModel instance as the activity's
     * other fragments.
     */
    val viewModel by activityViewModels<MainViewModel>()

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    var dateSelectedListener: ((String) -> Unit)? = null
    var dateRangeListener: DateRangeListener? = null
    var closeListener: (() -> Unit)? = null
    /**
     * 0 means unset: the mode 1 and mode 2 branches leave the slider alone while the start is 0.
     */
    var startTimeMillis: Long = 0
    var endTimeMillis: Long = 0
    /**
     * Modes 1, 2 and 3 choose the slider setup below.
     */
    private var filterMode: Int = 1

    override fun setupViews() {
        val dialog = dialog
        val window = dialog?.window
        analyticsManager.logScreen("CustomizeDatePopup")
        window?.setWindowAnimations(R.style.DialogDisableAnimation)
        binding.timeRangeSlider.setListener {
        }
        // The label reads as the start date unless the ads flag is on or the mode is 3; the Apply
        // branches use the same test.
        binding.startStage.text =
            if (!viewModel.adsEnabledFlow.value && filterMode != 3) getString(
                R.string.all_start_date
            ) else getString(R.string.all_end_date)
        // Mode 1 with the flag off: the slider spans from the start to today, with the thumb on
        // the start.
        if (startTimeMillis != 0L && !viewModel.adsEnabledFlow.value && filterMode == 1) {
            val formattedStartTime = formatDate(startTimeMillis)
            val formattedCurrentTime = formatDate(System.currentTimeMillis())
            val endTime = formatDate(endTimeMillis)
            binding.timeRangeSlider.setDate(
                startDate = formattedStartTime,
                endDate = formattedCurrentTime,
                currentDate = formattedStartTime
            )
        } else if (startTimeMillis != 0L && viewModel.adsEnabledFlow.value && filterMode == 1) {
            val formattedStartTime = formatDate(startTimeMillis)
            val formattedCurrentTime = formatDate(System.currentTimeMillis())
            val endTime = formatDate(endTimeMillis)
            // Mode 1 with the flag on: the thumb sits on the end date, or on today when no end is
            // set.
            binding.timeRangeSlider.setDate(
                startDate = formattedStartTime,
                endDate = formattedCurrentTime,
                currentDate = if (endTimeMillis == 0L) {
                    formattedCurrentTime
                } else {
                    endTime
                }
            )
        } else if (startTimeMillis != 0L && filterMode == 2) {
            val formattedStartTime = formatDate(startTimeMillis)
            val formattedEndTime = formatDate(endTimeMillis)
            val formattedCurrentTime = formatDate(System.currentTimeMillis())
            // With the flag off, a fixed earliest bound lets the start move back past its current
            // value; with the flag on, the range runs from the start to today and the thumb sits
            // on the end.
            if (!viewModel.adsEnabledFlow.value) {
                binding.timeRangeSlider.setDate(
                    startDate = "2000-01-01",
                    endDate = formattedCurrentTime,
                    currentDate = formattedStartTime
                )
            } else {
                binding.timeRangeSlider.setDate(
                    startDate = formattedStartTime,
                    endDate = formattedCurrentTime,
                    currentDate = formattedEndTime
                )
            }
        } else if (filterMode == 3) {
            // Mode 3 runs even when the times are 0, in which case formatDate returns the epoch
            // day.
            val formattedStartTime = formatDate(startTimeMillis)
            val formattedEndTime = formatDate(endTimeMillis)
            val formattedCurrentTime = formatDate(System.currentTimeMillis())
            binding.timeRangeSlider.setDate(
                startDate = formattedStartTime,
                endDate = formattedCurrentTime,
                currentDate = formattedEndTime
            )
        }
        // The picked day starts the range while the start is picked, and ends it (to the day's last
        // millisecond) while the end is.
        binding.btnApply.setOnClickListener {
            val picked = binding.timeRangeSlider.currentMillis
            // The slider's date string reaches dateSelectedListener before dateRangeListener is
            // called.
            dateSelectedListener?.invoke(binding.timeRangeSlider.currentDate)
            // Picking the start: the range runs from the picked day to now.
            if (!viewModel.adsEnabledFlow.value && filterMode != 3) {
                dateRangeListener?.onDateRangeSelected(picked, System.currentTimeMillis())
            } else {
                // If picked is local midnight, adding 86,400,000 and subtracting 1 gives
                // 23:59:59.999 of that day.
                dateRangeListener?.onDateRangeSelected(startTimeMillis, picked + TimeUnit.DAYS.toMillis(1) - 1)
            }
            dismiss()
        }
        binding.btnClose.setOnClickListener {
            // closeListener runs only for this button, not when the sheet is cancelled by an
            // outside touch or the back key.
            closeListener?.invoke()
            dismiss()
        }
    }

    private val binding by viewBinding(DialogSetTimeFilterBinding::bind)

    companion object {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // callers.
        fun formatDate(timeMillis: Long): String {
            val calendar = Calendar.getInstance().apply { timeInMillis = timeMillis }
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            return sdf.format(calendar.time)
        }
    }
}
