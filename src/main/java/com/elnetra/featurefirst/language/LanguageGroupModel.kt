/*
 * Models a language that can expand into child languages, and fixes the set of languages offered
 * for choice. A LanguageGroupModel serves as a LanguageItem through clearSelection, isItemSelected
 * and code, which are backed by its own isSelected and languageCode fields. isExpanded and
 * isShowFingerAnim are plain mutable flags for whatever displays the group. As a data class, two
 * groups are equal only when every constructor field matches, mutable flags included, so a group
 * whose isSelected was flipped no longer equals an otherwise identical fresh one. The companion
 * builds five preset groups and then ALL_LANGUAGES, which lists those groups first and the single
 * languages after them.
 */
package com.elnetra.featurefirst.language

import androidx.annotation.DrawableRes
import language.LanguageItem
import com.elnetra.android.R
import kotlin.collections.buildSet

/**
 * Data class representing a language with expandable sub-languages
 */
data class LanguageGroupModel(
    val languageCode: String,
    var isSelected: Boolean,
    var isShowFingerAnim: Boolean = false,
    val displayName: String,
    @DrawableRes val flagResId: Int,
    @DrawableRes val flagGroupResId: Int,
    val childLanguages: List<Language>,
    var isExpanded: Boolean = false
) : LanguageItem {

    /**
     * Resets only isSelected. isExpanded and isShowFingerAnim keep their values, so an expanded
     * group stays expanded after deselection.
     */
    override fun clearSelection() {
        isSelected = false
    }

    /**
     * Read on each access, so it follows later changes to isSelected rather than the value at
     * construction.
     */
    override val isItemSelected: Boolean get() = isSelected
    /**
     * Returns languageCode exactly as written; the screens compare it with lower-case locale
     * languages, so every group code is lower case.
     */
    override val code: String get() = languageCode

    /**
     * Each preset is one shared instance with mutable fields. Setting ENGLISH.isSelected = true is
     * seen through every reference to ENGLISH, including its entry in ALL_LANGUAGES.
     */
    companion object {
        // English group with 6 child languages
        val ENGLISH = LanguageGroupModel(
            languageCode = "en",
            isSelected = false,
            displayName = "English",
            flagResId = R.drawable.flag_united_kingdom,
            flagGroupResId = R.drawable.flag_group_english,
            childLanguages = listOf(
                Language.Item01,
                Language.Item02,
                Language.Item03,
                Language.Item04,
                Language.Item05,
                Language.Item06
            )
        )

        // Spanish group with 4 child languages
        val SPANISH = LanguageGroupModel(
            languageCode = "es",
            isSelected = false,
            displayName = "Español",
            flagResId = R.drawable.flag_spain,
            flagGroupResId = R.drawable.flag_group_spanish,
            childLanguages = listOf(
                Language.Item07,
                Language.Item08,
                Language.Item09,
                Language.Item10
            )
        )

        // Portuguese group with 2 child languages
        val PORTUGUESE = LanguageGroupModel(
            languageCode = "pt",
            isSelected = false,
            displayName = "Português",
            flagResId = R.drawable.flag_portugal,
            flagGroupResId = R.drawable.flag_group_portuguese,
            childLanguages = listOf(
                Language.Item11,
                Language.Item12
            )
        )

        // Chinese group with 4 child languages
        val CHINESE = LanguageGroupModel(
            languageCode = "zh",
            isSelected = false,
            displayName = "简体中文",
            flagResId = R.drawable.flag_china,
            flagGroupResId = R.drawable.flag_china,
            childLanguages = listOf(
                Language.Item13,
                Language.Item14,
                Language.Item15,
                Language.Item16
            )
        )
        // French group with 2 child languages
        val FRENCH = LanguageGroupModel(
            languageCode = "fr",
            isSelected = false,
            displayName = "Français",
            flagResId = R.drawable.flag_france,
            flagGroupResId = R.drawable.flag_group_france,
            childLanguages = listOf(
                Language.Item17,
                Language.Item18
            )
        )

        // All language groups and single languages as a Set
        val ALL_LANGUAGES: Set<LanguageItem> = buildSet {
            // Group languages
            add(ENGLISH)
            add(SPANISH)
            add(PORTUGUESE)
            add(CHINESE)
            add(FRENCH)
            // Single languages
            add(Language.Item19)
            add(Language.Item20)
            add(Language.Item21)
            add(Language.Item22)
            add(Language.Item23)
            add(Language.Item24)
            add(Language.Item25)
            add(Language.Item26)
            add(Language.Item27)
            add(Language.Item28)
            add(Language.Item29)
            add(Language.Item30)
            add(Language.Item31)
            add(Language.Item32)
            add(Language.Item33)
            add(Language.Item34)
            add(Language.Item35)
            add(Language.Item36)
            add(Language.Item37)
            add(Language.Item38)
            add(Language.Item39)
            add(Language.Item40)
            add(Language.Item41)
            add(Language.Item42)
            add(Language.Item43)
            add(Language.Item44)
            add(Language.Item45)
            add(Language.Item46)
            add(Language.Item47)
            add(Language.Item48)
            add(Language.Item49)
            add(Language.Item50)
            add(Language.Item51)
            add(Language.Item52)
            // Item28 was already added among the singles above, so this add leaves the set
            // unchanged and Item28 keeps its earlier position.
            add(Language.Item28)
            add(Language.Item53)
            add(Language.Item54)
            add(Language.Item55)
            add(Language.Item56)
            add(Language.Item57)
            add(Language.Item58)
            add(Language.Item59)
            add(Language.Item60)
            add(Language.Item61)
            add(Language.Item62)
            add(Language.Item63)
            add(Language.Item64)
            add(Language.Item65)
            add(Language.Item66)
            add(Language.Item67)
            // buildSet yields a read-only set that iterates in insertion order, so walking
            // ALL_LANGUAGES gives the five groups first and then the singles in the order written.
            add(Language.Item68)
        }
    }
}
