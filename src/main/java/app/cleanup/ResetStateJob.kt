package app.cleanup

import app.sort.AlbumsState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ResetStateJob(
    private val scanner: MediaScanner
) {

    suspend operator fun invoke() {
        val state = scanner.scanStatus
        // The status stays Loading if resetAndScan throws; Done is set only after it returns.
        state.value = AlbumsState.Loading
        withContext(Dispatchers.Default) {
            scanner.resetAndScan()
        }
        state.value = AlbumsState.Done
    }
}
