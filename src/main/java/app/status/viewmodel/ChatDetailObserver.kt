package app.status.viewmodel

import app.referrer.gone
import app.referrer.visible

class ChatDetailObserver(
    private val binding: ChatDetailFragment,
) : Function1<Boolean, Unit> {
    /**
     * Enters selection mode: swaps the right icon for the right text and pushes the flag to the
     * shared view model.
     */
    override fun invoke(isBusy: Boolean) {
        binding.isOptionChecked = true
        binding.binding.toolbar.ivRight.gone()
        binding.binding.toolbar.tvRight.visible()
        binding.viewModel.selectionMode.value = binding.isOptionChecked
    }
}
