package app.data

import androidx.room.Dao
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
}
