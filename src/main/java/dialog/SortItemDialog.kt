/*
 * Bottom sheet with four sort orders. setupViews pairs each row with its SortType and check image,
 * shows the check for selectedSort, and on a row click moves the check, reports the choice through
 * selectionListener and dismisses.
 */
package dialog

import android.view.Gravity
import android.widget.FrameLayout
import app.analytics2.AnalyticsManager
import com.elnetra.android.R
import app.sort.SortItemOption
import app.sort.SortType
import app.referrer.hide
import app.referrer.show
import com.google.android.play.core.integrity.viewBinding
import com.elnetra.featuremain.databinding.DialogSortItemBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ui.suspended.BaseBottomSheetDialog

@AndroidEntryPoint(BaseBottomSheetDialog::class)
class SortItemDialog : Hilt_SortItemDialog(R.layout.dialog_sort_item, 7) {
    /**
     * Starts at SmallToLarge on every new instance, because only a row click changes it.
     */
    private var selectedSort: SortType = SortType.SmallToLarge
    @Inject
    lateinit var analyticsManager: AnalyticsManager
    override fun setupViews() {
        val dialog = dialog
        val window = dialog?.window
        analyticsManager.logScreen("SortSizePopup")
        window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.DialogAnimation)
        getDialog()?.setCanceledOnTouchOutside(true)
        getDialog()?.setCancelable(true)

        // Each entry links a row view, its value and its check image; a new sort type needs an
        // entry here to be selectable.
        val options = arrayListOf(
            SortItemOption(binding.layoutSortSmallToLarge, SortType.SmallToLarge, binding.imgCheckedSmallToLarge),
            SortItemOption(binding.layoutSortLargeToSmall, SortType.LargeToSmall, binding.imgCheckedLargeToSmall),
            SortItemOption(binding.layoutSortOldToNew, SortType.OldToNew, binding.imgCheckedOldToNew),
            SortItemOption(binding.layoutSortNewToAll, SortType.NewToOld, binding.imgCheckedNewToOld)
        )
        // Only the current selection's check is shown here; the others keep the visibility the
        // layout gives them.
        options.find { it.value == selectedSort }?.let { view ->
            view.check.show()
        }
        options.forEach { item ->
            item.view.setOnClickListener {
                selectedSort = item.value
                // All checks are hidden first and the clicked one is shown, so exactly one check
                // is visible.
                options.forEach { opt -> opt.check.hide() }
                item.check.show()
                // The listener gets the new value before the sheet is dismissed.
                selectionListener?.invoke(selectedSort)
                dismiss()
            }
        }
        binding.btnClose.setOnClickListener {
            dismiss()
        }

    }

    var selectionListener: ((SortType) -> Unit)? = null
    private val binding by viewBinding(DialogSortItemBinding::bind)
}
