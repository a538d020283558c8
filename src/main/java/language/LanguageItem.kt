package language

/**
 * A row of the language lists: a single language or a group of regional variants.
 */
interface LanguageItem {
    /** A BCP 47 language tag, the form AppCompatDelegate.setApplicationLocales takes. */
    val code: String
    val isItemSelected: Boolean
    fun clearSelection()
}
