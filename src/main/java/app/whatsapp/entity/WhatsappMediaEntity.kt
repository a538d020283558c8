package app.whatsapp.entity

/**
 * Holds only a media file's id, name and path.
 */
data class WhatsappMediaEntity(
    val id: Long,
    val fileName: String,
    val filePath: String
)
