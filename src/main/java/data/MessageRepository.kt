package data

import app.data.WhatsappMedia
import app.data.WhatsappMediaDao
import app.data.WhatsappMessage
import app.data.WhatsappMessageDao
import app.sort.ChatPreview
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import model.ExtractedMessage
import model.StoredMessage

/**
 * The captured WhatsApp messages and media, kept in the app's database. The notification service
 * writes through it; the screens that show messages and media read the same tables.
 */
@Singleton
class MessageRepository @Inject constructor(
    val messageDao: WhatsappMessageDao,
    val mediaDao: WhatsappMediaDao,
) {
    /**
     * Stores a message unless its key is already stored. The chat's name is the group, or the sender
     * in a private chat, as the service names conversations.
     */
    suspend fun insertMessage(message: StoredMessage) {
        messageDao.insert(
            WhatsappMessage(
                id = 0,
                messageId = message.messageId,
                uniqueMessageKey = message.uniqueMessageKey,
                groupId = message.groupId,
                content = message.content,
                sender = message.sender,
                msgTime = message.msgTime,
                isDeleted = false,
                isSeen = false,
                icon = message.icon,
                title = message.groupId?.takeIf { it.isNotEmpty() } ?: message.sender,
            )
        )
    }

    suspend fun findMessage(uri: String, title: String, timestamp: Long, messageId: String): StoredMessage? =
        messageDao.find(uri, title, timestamp, messageId)?.toDomain()

    /**
     * Replaces the text of a stored message; null leaves it as it is.
     */
    suspend fun updateMessage(uri: String, title: String, timestamp: Long, messageId: String, newContent: String?) {
        val stored = findMessage(uri, title, timestamp, messageId) ?: return
        if (newContent != null) messageDao.updateMessage(title, stored.content, timestamp, title, newContent)
    }

    /**
     * Messages that vanished from their chat's notification were deleted by the sender: they stay
     * stored, flagged as deleted, so the user can still read them.
     */
    suspend fun deleteMessages(messages: List<ExtractedMessage>) {
        for (message in messages) {
            messageDao.markDeleted(message.conversationTitle, message.content, message.timestamp)
        }
    }

    /**
     * Records a file seen in WhatsApp's media folder; false when the path was already recorded.
     */
    suspend fun insertMedia(filePath: String, fileName: String): Boolean =
        mediaDao.insert(WhatsappMedia(id = 0, fileName = fileName, filePath = filePath)) != -1L

    /**
     * One row a chat for the recovered-messages list: the chat's name, its newest message and
     * whether the sender deleted that one, its avatar and how many of its messages are unseen.
     */
    fun observeChats(): Flow<List<ChatPreview>> = messageDao.observeAll().map { rows ->
        // The rows come newest first, so each chat's first row is its last message.
        rows.groupBy { it.messageId }.map { (chatId, messages) ->
            val last = messages.first()
            ChatPreview(
                chatId = chatId,
                displayName = last.title,
                lastContent = last.content,
                lastTimestamp = last.msgTime,
                isLastMessageDelete = last.isDeleted,
                avatarPath = last.icon.orEmpty(),
                seenCount = messages.count { !it.isSeen },
            )
        }
    }

    /** The messages of one chat, oldest first, as a conversation reads. */
    fun observeChat(chatId: String): Flow<List<WhatsappMessage>> =
        messageDao.observeAll().map { rows -> rows.filter { it.messageId == chatId }.sortedBy { it.msgTime } }

    /** Removes the chats with these ids and every message in them; returns how many messages went. */
    suspend fun deleteChats(chatIds: List<String>): Int = messageDao.deleteByIds(chatIds)
}
