package app.sort

/**
 * What the metadata reader found in a file; hasVideo tells a real video stream from a file that
 * only has a video extension (or none).
 */
data class VideoInfo(val width: Int, val height: Int, val duration: Long, private val hasVideo: Boolean) {
    fun hasVideo(): Boolean = hasVideo
}
