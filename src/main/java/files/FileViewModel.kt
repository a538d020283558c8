package files

/**
 * The media detail screen's model is the host's: saving, sharing, opening and deleting a captured
 * media item, and the media state, are MessageHostViewModel's.
 */
typealias FileViewModel = app.pellemex.MessageHostViewModel
