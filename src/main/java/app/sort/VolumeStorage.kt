/*
 * Storage volume totals, with a per-category breakdown held in a mutable list.
 */
package app.sort

data class VolumeStorage(
    val totalStorageSpace: Long,
    val usageStorageSpace: Long,
    val freeStorageSpace: Long,
    val mineTypeSizeList: ArrayList<MimeTypeSize>,
)
