package model

/**
 * A captured WhatsApp message as the app keeps it. The notification service builds it from its first
 * seven values: the chat's notification key, the message's own key (a hash of chat, sender, text and
 * time), the group name (null in a private chat), the text, the sender, the time and the avatar path.
 * Rows read back from the database also carry their row id and the deleted and seen flags.
 */
data class StoredMessage(
    val messageId: String,
    val uniqueMessageKey: String,
    val groupId: String?,
    var content: String,
    val sender: String,
    val msgTime: Long,
    val icon: String?,
    val id: Long = 0,
    val isDeleted: Boolean = false,
    val isSeen: Boolean = false,
) {
    /**
     * Takes the new text once the database holds it; null leaves the text as it is.
     */
    fun updateContent(newContent: String?) {
        if (newContent != null) content = newContent
    }
}
