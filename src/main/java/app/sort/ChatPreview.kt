/*
 * Carries one chat's summary for a list row, plus a mutable display state.
 */
package app.sort

data class ChatPreview(
    val chatId: String,
    val displayName: String,
    val lastContent: String,
    val lastTimestamp: Long,
    val isLastMessageDelete: Boolean,
    val avatarPath: String,
    val seenCount: Int,
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var state: ChatState = ChatState.None

    companion object
}
