package model

/**
 * One message as a WhatsApp notification shows it (a MessagingStyle entry). The deletion checks compare
 * these by content inside a time range, so two entries with the same text count as one.
 */
data class ExtractedMessage(
    val timestamp: Long,
    val sender: String,
    val content: String,
    val conversationTitle: String,
)
