package app.sort

import com.elnetra.featuremain.data.ItemAlbum

/**
 * Where an album scan stands: the album screens switch on it, the scanner publishes it.
 */
abstract class AlbumsState {
    data object Idle : AlbumsState()

    data object Loading : AlbumsState()

    /** The scanner's state was reset and is ready for a new scan. */
    data object Done : AlbumsState()

    /** The scan ended without finding anything. */
    data object Empty : AlbumsState()

    data class AlbumsLoaded(val albums: List<ItemAlbum>) : AlbumsState()
}

typealias AlbumsLoaded = AlbumsState.AlbumsLoaded

typealias Loading = AlbumsState.Loading

/** The albums of a running scan; InProgress carries them as its albumFiles. */
typealias FileInfo = ItemAlbum

/** percent of the files counted so far, and how many matched. */
data class AlbumsProgress(val percent: Double, val numberOfFilesFound: Int) : AlbumsState()

/** The trash scan's albums, and how many trashed files they hold. */
data class OtherFilesLoaded(val albums: List<ItemAlbum>, val trashCount: Int) : AlbumsState()

data object ScanError : AlbumsState()

data object Cancelled : AlbumsState()
