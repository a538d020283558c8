package app.whatsapp.entity

import app.whatsapp.model.StoredMessage

data class WhatsAppMessageEntity(
    val id: Long,
    val messageId: String,
    val uniqueMessageKey: String,
    val groupId: String?,
    val content: String,
    val sender: String,
    val msgTime: Long,
    val isDeleted: Boolean,
    val isSeen: Boolean,
    val icon: String?
) {
    /**
     * Copies every field unchanged into the domain model; a null groupId or icon stays null there.
     */
    fun toDomain(): StoredMessage {
        return StoredMessage(
            id = id,
            messageId = messageId,
            uniqueMessageKey = uniqueMessageKey,
            groupId = groupId,
            content = content,
            sender = sender,
            msgTime = msgTime,
            isDeleted = isDeleted,
            isSeen = isSeen,
            icon = icon
        )
    }
}
