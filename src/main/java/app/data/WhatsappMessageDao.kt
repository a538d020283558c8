/*
 * Room DAO for the WhatsappMessage table: two Flow queries feed observers, and suspend calls
 * insert, flag, edit and remove rows. Rows are picked in three ways: by messageId, by
 * uniqueMessageKey, or by the exact title, text and timestamp triple shared by deleteMessage,
 * updateMessage and markDeleted.
 */
package app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
abstract class WhatsappMessageDao {
    /**
     * Newest first by timestamp; Room emits the list again each time the table changes.
     */
    @Query("SELECT * FROM WhatsappMessage ORDER BY timestamp DESC")
    abstract fun observeAll(): Flow<List<WhatsappMessage>>

    /**
     * Emits null while no row has this messageId.
     */
    @Query("SELECT * FROM WhatsappMessage WHERE messageId = :messageId")
    abstract fun observeByKey(messageId: String): Flow<WhatsappMessage?>

    /**
     * The list is matched against messageId; returns how many rows were removed.
     */
    @Query("DELETE FROM WhatsappMessage WHERE messageId IN (:paths)")
    abstract suspend fun deleteByIds(paths: List<String>): Int

    /**
     * Strictly older: a row whose timestamp equals the bound is not returned.
     */
    @Query("SELECT * FROM WhatsappMessage WHERE timestamp < :timeInMillis")
    abstract suspend fun getOlderThan(timeInMillis: Long): List<WhatsappMessage>

    @Query("DELETE FROM WhatsappMessage WHERE title = :title AND text = :text AND timestamp = :timestamp")
    abstract suspend fun deleteMessage(title: String, text: String, timestamp: Long): Int

    // The new values are bound before the values that select the row.
    @Query("UPDATE WhatsappMessage SET title = :newTitle, text = :newText WHERE title = :title AND text = :text AND timestamp = :timestamp")
    abstract suspend fun updateMessage(
        title: String,
        text: String,
        timestamp: Long,
        newTitle: String,
        newText: String
    )

    @Query("UPDATE WhatsappMessage SET isSeen = 1 WHERE uniqueMessageKey IN (:payloads)")
    abstract suspend fun updateEntry(payloads: List<String>)

    /**
     * A message whose uniqueMessageKey is already stored is left as it is.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(message: WhatsappMessage)

    /**
     * Keeps the matching rows and flags them as deleted by their sender; returns how many matched.
     */
    @Query("UPDATE WhatsappMessage SET isDeleted = 1 WHERE title = :title AND text = :text AND timestamp = :timestamp")
    abstract suspend fun markDeleted(title: String, text: String, timestamp: Long): Int

    /**
     * All four columns must match; with no match the result is null.
     */
    @Query("SELECT * FROM WhatsappMessage WHERE messageId = :messageId AND title = :title AND timestamp = :timestamp AND uniqueMessageKey = :uniqueMessageKey LIMIT 1")
    abstract suspend fun find(messageId: String, title: String, timestamp: Long, uniqueMessageKey: String): WhatsappMessage?
}
