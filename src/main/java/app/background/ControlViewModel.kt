package app.background

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import javax.inject.Inject

class ControlViewModel @Inject constructor() : ViewModel() {

    /**
     * No replay or buffer, so emit suspends for active collectors and is dropped when none are
     * collecting.
     */
    val dismissTrigger = MutableSharedFlow<Boolean>()
    val retryTrigger = MutableSharedFlow<Boolean>()
    val refreshTrigger = MutableSharedFlow<Boolean>()
}
