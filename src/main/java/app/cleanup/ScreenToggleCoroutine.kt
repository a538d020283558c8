/*
 * Each function pushes a fixed value into one of the main view model's screen flows: 2 for
 * messages, true for the rest.
 */
package app.cleanup

import com.elnetra.featuremain.ui.MainViewModel

suspend fun MainViewModel.setMessagesState() {
    _messagesState.emit(2)
}

suspend fun MainViewModel.setScreenshotState() {
    _screenshotState.emit(true)
}

suspend fun MainViewModel.setStorageState() {
    _storageState.emit(true)
}

suspend fun MainViewModel.setVideoState() {
    _videoState.emit(true)
}

suspend fun MainViewModel.setPhotoState() {
    _photoState.emit(true)
}
