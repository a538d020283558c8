/*
 * Carries the detail screen's events as three shared flows with no replay: open the delete dialog,
 * confirm the delete, and show a resolution text.
 */
package app.detail

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow

@HiltViewModel
class FileDetailViewModel @Inject constructor() : ViewModel() {

    val confirmFlow = MutableSharedFlow<Boolean>()

    val showDialogFlow = MutableSharedFlow<Boolean>()

    val resolutionFlow = MutableSharedFlow<String>()

}
