/*
 * Mode 0 emits true on overlayVisible; any other mode emits true on isExpanded.
 */
package mediadetail

internal class FlagToggleCoroutine(
    private val mode: Int,
    private val viewModel: DetailViewModel
) {
    suspend operator fun invoke() {
        when (mode) {
            0 -> viewModel.overlayVisible.emit(true)
            else -> viewModel.isExpanded.emit(true)
        }
    }
}
