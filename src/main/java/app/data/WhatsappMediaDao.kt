package app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
abstract class WhatsappMediaDao {
    /**
     * Returns how many rows were deleted; paths without a matching row are skipped.
     */
    @Query("SELECT * FROM WhatsappMedia ORDER BY id DESC")
    abstract fun observeAll(): Flow<List<WhatsappMedia>>

    @Query("DELETE FROM WhatsappMedia WHERE filePath IN (:paths)")
    abstract suspend fun deleteByPath(paths: List<String>): Int

    /**
     * A path that is already stored is left as it is; that insert returns -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(media: WhatsappMedia): Long
}
