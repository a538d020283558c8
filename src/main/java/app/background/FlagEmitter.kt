/*
 * Emits true to the view model's dismissTrigger for variant 0, else to refreshTrigger.
 */
package app.background

class FlagEmitter(private val variant: Int, private val viewModel: ControlViewModel) {

    suspend fun emit() {
        when (variant) {
            0 -> viewModel.dismissTrigger.emit(true)
            else -> viewModel.refreshTrigger.emit(true)
        }
    }
}
