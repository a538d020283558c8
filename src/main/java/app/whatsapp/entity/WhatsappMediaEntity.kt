package app.whatsapp.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Holds only a media file's id, name and path.
 * It is the Room row of table WhatsappMedia (the DAO's app.data.WhatsappMedia); a path is kept once.
 */
@Entity(tableName = "WhatsappMedia", indices = [Index(value = ["filePath"], unique = true)])
data class WhatsappMediaEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val fileName: String,
    val filePath: String
) {
    /** The media list's name for filePath (not a column: it has no field). */
    val path: String get() = filePath
}
