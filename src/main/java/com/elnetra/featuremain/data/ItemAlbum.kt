package com.elnetra.featuremain.data

/**
 * One album of a scan: a folder, "All", "Hidden", or for other files one per AlbumType. The album
 * list shows each album as a Title row, and for photos and videos a Content row of previews.
 */
data class ItemAlbum(
    val name: String,
    val fileType: FileType,
    val albumType: AlbumType? = null,
    var itemFiles: MutableList<ItemFile> = mutableListOf(),
    var itemType: AlbumChildViewType = AlbumChildViewType.Title,
) {
    // The same list under the names that filters and rows read it by.
    var files: MutableList<ItemFile>
        get() = itemFiles
        set(value) {
            itemFiles = value
        }

    var mediaChild: MutableList<ItemFile>
        get() = itemFiles
        set(value) {
            itemFiles = value
        }
}

enum class AlbumChildViewType {
    Title,
    Content
}
