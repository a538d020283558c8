/*
 * Deletes the given chats through the view model's repository. It emits Loading on selectedChats
 * first, then a result state holding the requested ids.
 */
package recovery.messages

import app.sort.ChatPreview
import kotlinx.coroutines.delay
import app.activity.EmptyState
import app.activity.FlowUiState
import app.activity.Success

suspend fun RecoveryMessagesViewModel.deleteChats(chats: List<ChatPreview>) {
    this.selectedChats.emit(FlowUiState.Loading())
    val chatIds = chats.map { it.chatId }
    // If the delete takes under 700 ms, the full 700 ms is added, not the remainder. A 200 ms
    // delete keeps Loading up for about 900 ms.
    val startTime = System.currentTimeMillis()
    val chatsCount = whatsappManager.deleteChats(chatIds)

    // Keep the loading state visible for at least 700 ms
    if (System.currentTimeMillis() - startTime < 700) delay(700)

    // An equal count gives EmptyState; any mismatch gives Success.
    if (chatsCount != chatIds.size) {
        this.selectedChats.emit(
            Success(
                chatIds.toMutableList()
            )
        )
    } else this.selectedChats.emit(
        EmptyState(chatIds.toMutableList())
    )
}
