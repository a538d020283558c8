/*
 * Holds audio metadata read from one file; title, artist and album may be null.
 */
package app.sort

data class ExtractedAudioInfo(
    val audioDuration: Long,
    val audioTitle: String?,
    val audioArtist: String?,
    val audioAlbum: String?,
    val audioBitrate: Int,
    val audioChannels: Int,
    val corrupted: Boolean,
)
