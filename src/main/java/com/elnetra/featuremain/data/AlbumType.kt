package com.elnetra.featuremain.data

/**
 * The albums of an "other files" scan; the name is the album's title.
 */
enum class AlbumType {
    Document,
    Audio,
    Apk,
    Zip,
    Other
}
