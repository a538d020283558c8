package app.data

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The app's database: the WhatsApp messages captured from notifications and the WhatsApp media files
 * seen in WhatsApp's media folder.
 */
@Database(entities = [WhatsappMessage::class, WhatsappMedia::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun whatsappMessageDao(): WhatsappMessageDao

    abstract fun whatsappMediaDao(): WhatsappMediaDao
}
