/*
 * Shows a bottom-sheet list of media types and marks the row matching selectedMediaType with a
 * check drawable. A tap moves the check to the tapped row, stores its type, reports it through
 * listener and dismisses. setupViews reads selectedMediaType only once, to place the initial
 * check, so the caller sets it before the views are built.
 */
package dialog

import android.view.Gravity
import android.view.ViewGroup
import ui.suspended.BaseBottomSheetDialog
import com.google.android.play.core.integrity.r_2
import com.elnetra.featuremain.data.MediaType
import com.elnetra.featuremain.databinding.FilterItemMediaBinding
import listener.MediaTypeListener
import com.elnetra.android.R
import app.sort.MediaOptionItem

/**
 * Bottom sheet for picking a media type. listener is lateinit and must be assigned before
 * any option is tapped, or the tap throws.
 */
class FilterMediaDialog : BaseBottomSheetDialog(R.layout.dialog_filter_item_media, 3) {
    private val binding by r_2.viewBinding(FilterItemMediaBinding::bind)
    lateinit var listener: MediaTypeListener
    /**
     * Rebuilt on every setupViews call, with each entry tying a row view to the MediaType that the
     * row reports.
     */
    lateinit var optionFilterList: ArrayList<MediaOptionItem>
    var selectedMediaType: MediaType = MediaType.All

    override fun setupViews() {
        val dialogWindow = dialog?.window
        dialogWindow?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.DialogAnimation)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)

        optionFilterList = arrayListOf(
            MediaOptionItem(binding.tvFilterAll, MediaType.All),
            MediaOptionItem(binding.tvFilterPhoto, MediaType.Image),
            MediaOptionItem(binding.tvFilterVideo, MediaType.Video),
            MediaOptionItem(binding.tvFilterAudio, MediaType.Audio),
            MediaOptionItem(binding.tvFilterVoiceNote, MediaType.Voice),
            MediaOptionItem(binding.tvFilterDocument, MediaType.Document),
            MediaOptionItem(binding.tvFilterSticker, MediaType.Sticker),
            MediaOptionItem(binding.tvFilterGifs, MediaType.Gifs),
        )

        // A selectedMediaType that matches no row leaves every row unchecked.
        optionFilterList.find { it.option == selectedMediaType }
            ?.let { selectedItem ->
                selectedItem.view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_filter_sort_item_checked,
                    0
                )
            }

        optionFilterList.forEach { item ->
            item.view.setOnClickListener {
                // Clears the end drawable on every row before checking the tapped one, so only one
                // check remains.
                optionFilterList.forEach { dateOptionItem ->
                    dateOptionItem.view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }

                item.view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_filter_sort_item_checked,
                    0
                )
                // Stored before the callback, so selectedMediaType and the reported value always
                // agree.
                selectedMediaType = item.option
                listener.onMediaTypeSelected(selectedMediaType)
                dismiss()
            }
        }

        // Closing does not call the listener, and selectedMediaType keeps its previous value.
        binding.btnClose.setOnClickListener {
            dismiss()
        }
    }
}
