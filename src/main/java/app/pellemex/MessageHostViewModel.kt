package app.pellemex

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The host model of the recovered WhatsApp media screens. So far it holds the two flows a media
 * copy reports each saved file on (MediaProgress, see reportItemMediaProgress); the media list adds
 * the rest of its state.
 */
class MessageHostViewModel @Inject constructor() : ViewModel() {
    internal val _loadingFlow = MutableSharedFlow<Any>()
    internal val _pendingMediaFlow = MutableSharedFlow<Any>()
}
