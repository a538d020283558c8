package filter

/** The order of the screenshot remover's and the storage albums' files (the sort sheet's choice). */
typealias SortOption = app.sort.SortType

/** The time span of the storage albums' files (the date sheet's choice). */
typealias DurationFilterOption = app.sort.FilterDuration
