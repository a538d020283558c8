/*
 * Extension helpers that emit true into the view model's flows from viewModelScope, so callers
 * need not suspend.
 */
package app.media.detail

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun FileDetailViewModel.setDoNotShowAgainFlag() {
    viewModelScope.launch {
        doNotShowAgainFlow.emit(true)
    }
}

fun FileDetailViewModel.setPermissionFlag() {
    viewModelScope.launch {
        permissionFlow.emit(true)
    }
}
