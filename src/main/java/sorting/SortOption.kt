package sorting

/** The media list's date filter options (the id the view model keeps maps back through fromValue). */
typealias SortOption = app.sort.CopyStatus
