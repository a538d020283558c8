package app.cleanup

import app.sort.AlbumsState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ResetStateJob(
    private val scanner: MediaScanner
) {

    suspend operator fun invoke() {
        val state = scanner.scanStatus
        // resetAndScan resets only from Idle, so it runs before the status leaves Idle. Done is set
        // only after it returns.
        withContext(Dispatchers.Default) {
            scanner.resetAndScan()
        }
        state.value = AlbumsState.Loading
        state.value = AlbumsState.Done
    }
}
