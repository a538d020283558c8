/*
 * Shows a bottom-sheet size filter. setupViews logs the screen, pins the window to the bottom,
 * checks the row matching selectedSize, and wires each row to report its option through
 * onSizeSelected and then dismiss. selectedSize is read only to place the initial check. A tap
 * does not change selectedSize or move the check, so the new value leaves this dialog only through
 * the callback.
 */
package dialog

import app.analytics2.AnalyticsManager
import android.view.Gravity
import android.view.ViewGroup
import ui.suspended.BaseBottomSheetDialog
import com.google.android.play.core.integrity.r_2
import com.elnetra.featuremain.databinding.FilterSizeBinding
import com.elnetra.android.R
import app.sort.SizeFilterOption
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseBottomSheetDialog::class)
class FilterSizeDialog : Hilt_FilterSizeDialog(R.layout.dialog_filter_size, 4) {
    private val binding by r_2.viewBinding(FilterSizeBinding::bind)

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * Receives the tapped option. When it is null, a tap only dismisses the dialog.
     */
    var onSizeSelected: ((SizeFilterOption) -> Unit)? = null
    /**
     * Set before the views are built, because setupViews reads it once to decide which row starts
     * checked.
     */
    var selectedSize: SizeFilterOption = SizeFilterOption.All

    override fun setupViews() {
        val dialogWindow = dialog?.window

        analyticsManager.logScreen("FilterSizePopup")
        dialogWindow?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.DialogAnimation)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)

        // Each of the four handled values sets the end check drawable on its own row only.
        when (selectedSize) {
            SizeFilterOption.All -> {
                binding.tvFilterAll.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_filter_sort_item_checked,
                    0
                )
            }

            SizeFilterOption.Small -> {
                binding.tvFilterSmall.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_filter_sort_item_checked,
                    0
                )
            }

            SizeFilterOption.Medium -> {
                binding.tvFilterMedium.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_filter_sort_item_checked,
                    0
                )
            }

            SizeFilterOption.Large -> {
                binding.tvFilterLarge.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_filter_sort_item_checked,
                    0
                )
            }
        }

        // Each row reports a fixed option regardless of selectedSize. For example, tapping the
        // large row passes SizeFilterOption.Large even if Large was already selected.
        binding.tvFilterAll.setOnClickListener {
            onSizeSelected?.invoke(SizeFilterOption.All)
            dismiss()
        }
        binding.tvFilterLarge.setOnClickListener {
            onSizeSelected?.invoke(SizeFilterOption.Large)
            dismiss()
        }
        binding.tvFilterSmall.setOnClickListener {
            onSizeSelected?.invoke(SizeFilterOption.Small)
            dismiss()
        }
        binding.tvFilterMedium.setOnClickListener {
            onSizeSelected?.invoke(SizeFilterOption.Medium)
            dismiss()
        }
        // Closing dismisses without calling onSizeSelected.
        binding.btnClose.setOnClickListener {
            dismiss()
        }

    }
}
