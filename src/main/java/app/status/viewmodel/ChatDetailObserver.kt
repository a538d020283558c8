package app.status.viewmodel

import app.referrer.gone
import app.referrer.visible

class ChatDetailObserver(
    private val binding: ChatDetailFragment,
) : Function1<Boolean, Unit> {
    /**
     * Enters or leaves selection mode per the passed state: swaps the right icon and the right
     * text and pushes the flag to the shared view model.
     */
    override fun invoke(isBusy: Boolean) {
        binding.isOptionChecked = isBusy
        if (isBusy) {
            binding.binding.toolbar.ivRight.gone()
            binding.binding.toolbar.tvRight.visible()
        } else {
            binding.binding.toolbar.ivRight.visible()
            binding.binding.toolbar.tvRight.gone()
        }
        binding.viewModel.selectionMode.value = binding.isOptionChecked
    }
}
