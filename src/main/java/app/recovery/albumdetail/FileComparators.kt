package app.recovery.albumdetail

import com.elnetra.featuremain.data.ItemFile

// The orders FileFilterViewModel.filterItems sorts an album's files in, one per CategoryFilter.

/** By name, ignoring case. */
class NameComparator : Comparator<ItemFile> {
    override fun compare(first: ItemFile, second: ItemFile): Int =
        first.name.compareTo(second.name, ignoreCase = true)
}

/** Smallest first. */
class SizeComparator : Comparator<ItemFile> {
    override fun compare(first: ItemFile, second: ItemFile): Int = first.sizeFile.compareTo(second.sizeFile)
}

/** Newest first. */
class DateComparator : Comparator<ItemFile> {
    override fun compare(first: ItemFile, second: ItemFile): Int =
        second.modifiedTime.compareTo(first.modifiedTime)
}

/** Grouped by extension, newest first within each. */
class TypeComparator : Comparator<ItemFile> {
    override fun compare(first: ItemFile, second: ItemFile): Int =
        compareBy<ItemFile> { it.name.substringAfterLast('.', "").lowercase() }
            .then(DateComparator())
            .compare(first, second)
}

/** By path, for any other choice. */
class OtherComparator : Comparator<ItemFile> {
    override fun compare(first: ItemFile, second: ItemFile): Int = first.pathFile.compareTo(second.pathFile)
}
