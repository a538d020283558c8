package app.whatsapp.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import model.StoredMessage

/**
 * The Room row of a captured message (table WhatsappMessage, the DAO's app.data.WhatsappMessage).
 * messageId is the chat's key, uniqueMessageKey the message's own key, so a message is stored once.
 * title is the chat's name (the group, or the sender in a private chat); with text and timestamp it
 * finds a message again from what a notification shows.
 */
@Entity(tableName = "WhatsappMessage", indices = [Index(value = ["uniqueMessageKey"], unique = true)])
data class WhatsAppMessageEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val messageId: String,
    val uniqueMessageKey: String,
    val groupId: String?,
    @ColumnInfo(name = "text")
    val content: String,
    val sender: String,
    @ColumnInfo(name = "timestamp")
    val msgTime: Long,
    val isDeleted: Boolean,
    val isSeen: Boolean,
    val icon: String?,
    val title: String,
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
