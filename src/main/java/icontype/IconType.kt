/*
 * Defines a closed set of icon types, each keyed by a string, and fromKey maps a stored key back
 * to its type.
 */
package icontype

sealed class IconType {

    companion object {
        /**
         * Any unmatched key falls back to TextIcon, so "square" yields the same type as
         * "text_icon".
         */
        fun fromKey(key: String): IconType {
            return when (key) {
                Icon2.key -> Icon2
                IconCircle.key -> IconCircle
                Text.key -> Text
                TextIcon.key -> TextIcon
                else -> TextIcon
            }
        }
    }

    data object Icon2 : IconType() {
        const val key: String = "icon"
    }

    data object Text : IconType() {
        const val key: String = "text"
    }

    data object TextIcon : IconType() {
        const val key: String = "text_icon"
    }

    data object IconCircle : IconType(){
        const val key: String = "icon_circle"
    }
}
