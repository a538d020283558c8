package app.media

/** A captured media file as the database keeps it (WhatsappMedia); its path is filePath. */
typealias MediaFile = app.data.WhatsappMedia
