package screen

import icontype.IconType

/**
 * The language screen: the save button's style and colours, the list items' style, and when the
 * save buttons show.
 */
data class LanguageScreenConfig(
    val versionUsage: Int,
    val ctaStyle: IconType,
    val ctaBackground: Int?,
    val ctaTextIconColor: Int?,
    val ctaHasShadow: Boolean,
    val itemBackgroundStyle: ItemBackgroundStyle,
    val itemIsShowFlag: Boolean,
    val itemIsShowSecondaryLanguageName: Boolean,
    val isAutoSelectDefaultLanguage: Boolean,
    val mainSaveButtonShowAfterSelectIsEnable: Boolean,
    val mainSaveButtonShowAfterSelectDelay: Int,
    val secondarySaveButtonIsEnable: Boolean,
    val secondarySaveButtonTimeDelayForShow: Int,
) {
    val iconType: IconType get() = ctaStyle

    val buttonBackgroundColor: Int? get() = ctaBackground

    val buttonContentColor: Int? get() = ctaTextIconColor

    val isButtonElevated: Boolean get() = ctaHasShadow

    // Without the secondary save button there is no second language step.
    val hideSecondScreen: Boolean get() = !secondarySaveButtonIsEnable
}

/**
 * How language items are drawn. No screen names another style than the default, which any key
 * gives.
 */
enum class ItemBackgroundStyle(val key: String) {
    Default("default");

    companion object {
        fun fromKey(key: String): ItemBackgroundStyle = entries.firstOrNull { it.key == key } ?: Default
    }
}
