package app.sort

/**
 * The date filter of the file and media lists. id is what the filter flows carry; the ranges are
 * applied where the lists are filtered (the last 7, 30 or 180 days up to now, or the custom start
 * and end that CopyStatusDone stands for).
 */
enum class CopyStatus(val id: Int) {
    All(0),
    WeekRange(1),
    MonthRange(2),
    SixMonthRange(3),
    CopyStatusDone(4);

    fun code(): Int = id

    companion object {
        val DEFAULT: CopyStatus get() = All
        val Default: CopyStatus get() = All

        /** The option of a stored id; All for an unknown one. */
        fun fromValue(id: Int): CopyStatus = entries.firstOrNull { it.id == id } ?: All
    }
}

/** The size filter of the file lists. */
enum class SizeFilterOption {
    All,
    Small,
    Medium,
    Large;

    /** Small is under 1 MB, Medium up to 5 MB, Large above. */
    fun includes(size: Long): Boolean = when (this) {
        All -> true
        Small -> size < MB
        Medium -> size in MB..5 * MB
        Large -> size > 5 * MB
    }

    companion object {
        private const val MB = 1024L * 1024L
        val DEFAULT: SizeFilterOption get() = All
        val Default: SizeFilterOption get() = All
        val SIZE_5MB: SizeFilterOption get() = Large
    }
}

enum class SortType {
    SmallToLarge,
    LargeToSmall,
    OldToNew,
    NewToOld;

    fun sort(files: List<com.elnetra.featuremain.data.ItemFile>) = when (this) {
        SmallToLarge -> files.sortedBy { it.sizeFile }
        LargeToSmall -> files.sortedByDescending { it.sizeFile }
        OldToNew -> files.sortedBy { it.lastModified }
        NewToOld -> files.sortedByDescending { it.lastModified }
    }

    companion object {
        /** Newest first, the storage lists' order until another is picked (filter.SortOption). */
        val DATE_MOST_RECENT: SortType get() = NewToOld
        val DEFAULT: SortType get() = NewToOld
    }
}

enum class FilterDuration {
    AllTime,
    Today,
    LastWeek,
    LastMonth,
    Custom;

    companion object {
        val DEFAULT: FilterDuration get() = AllTime
    }
}

/** Which files of an album the list shows. */
enum class ViewMode {
    All
}

/** The order of an album's files. */
enum class CategoryFilter {
    Name,
    Size,
    Date,
    Type
}

/** Which chats the recovered-messages list shows; filter is the id the list keeps. */
data class ChatFilter(val filter: Int) {
    object Defaults {
        val DEFAULT = ChatFilter(0)
    }
}

/** A chat row's selection in the recovered-messages list. */
enum class ChatState {
    None,
    Selected
}
