package app.status.viewmodel

import app.referrer.gone
import app.referrer.visible

class ChatDetailObserver(
    private val fragment: ChatDetailFragment,
) : Function1<Boolean, Unit> {
    /**
     * Enters or leaves selection mode per the passed state: swaps the right icon and the right
     * text and pushes the flag to the shared view model.
     */
    override fun invoke(isSelecting: Boolean) {
        fragment.isOptionChecked = isSelecting
        if (isSelecting) {
            fragment.binding.toolbar.ivRight.gone()
            fragment.binding.toolbar.tvRight.visible()
        } else {
            fragment.binding.toolbar.ivRight.visible()
            fragment.binding.toolbar.tvRight.gone()
        }
        fragment.viewModel.selectionMode.value = fragment.isOptionChecked
    }
}
