package com.elnetra.featurefirst.language

import java.util.Locale
import language.LanguageItem

/**
 * Every language the app offers, with its language tag and its name in its own script.
 * Item01..Item18 are the regional variants that LanguageGroupModel groups; the language screen v1
 * names them (English, Chinese, ...) through the aliases in the companion.
 */
enum class Language(override val code: String, val displayName: String) : LanguageItem {
    Item01("en", "English"),
    Item02("en-AU", "English (Australia)"),
    Item03("en-CA", "English (Canada)"),
    Item04("en-GB", "English (UK)"),
    Item05("en-IN", "English (India)"),
    Item06("en-ZA", "English (South Africa)"),
    Item07("es", "Español"),
    Item08("es-AR", "Español (Argentina)"),
    Item09("es-MX", "Español (México)"),
    Item10("es-US", "Español (Estados Unidos)"),
    Item11("pt", "Português"),
    Item12("pt-BR", "Português (Brasil)"),
    Item13("zh", "简体中文"),
    Item14("zh-HK", "繁體中文 (香港)"),
    Item15("zh-SG", "简体中文 (新加坡)"),
    Item16("zh-TW", "繁體中文 (台灣)"),
    Item17("fr", "Français"),
    Item18("fr-CA", "Français (Canada)"),
    Item19("ar", "العربية"),
    Item20("bn", "বাংলা"),
    Item21("de", "Deutsch"),
    Item22("hi", "हिन्दी"),
    Item23("id", "Bahasa Indonesia"),
    Item24("it", "Italiano"),
    Item25("ja", "日本語"),
    Item26("ko", "한국어"),
    Item27("ms", "Bahasa Melayu"),
    Item28("nl", "Nederlands"),
    Item29("pl", "Polski"),
    Item30("ru", "Русский"),
    Item31("th", "ไทย"),
    Item32("tr", "Türkçe"),
    Item33("uk", "Українська"),
    Item34("vi", "Tiếng Việt"),
    Item35("fa", "فارسی"),
    Item36("ur", "اردو"),
    Item37("sv", "Svenska"),
    Item38("nb", "Norsk bokmål"),
    Item39("da", "Dansk"),
    Item40("fi", "Suomi"),
    Item41("el", "Ελληνικά"),
    Item42("cs", "Čeština"),
    Item43("hu", "Magyar"),
    Item44("ro", "Română"),
    Item45("sk", "Slovenčina"),
    Item46("bg", "Български"),
    Item47("hr", "Hrvatski"),
    Item48("sr", "Српски"),
    Item49("sl", "Slovenščina"),
    Item50("lt", "Lietuvių"),
    Item51("lv", "Latviešu"),
    Item52("et", "Eesti"),
    Item53("he", "עברית"),
    Item54("fil", "Filipino"),
    Item55("sw", "Kiswahili"),
    Item56("ta", "தமிழ்"),
    Item57("te", "తెలుగు"),
    Item58("mr", "मराठी"),
    Item59("gu", "ગુજરાતી"),
    Item60("kn", "ಕನ್ನಡ"),
    Item61("ml", "മലയാളം"),
    Item62("pa", "ਪੰਜਾਬੀ"),
    Item63("ne", "नेपाली"),
    Item64("si", "සිංහල"),
    Item65("km", "ខ្មែរ"),
    Item66("my", "မြန်မာ"),
    Item67("lo", "ລາວ"),
    Item68("af", "Afrikaans");

    /** The row state of the lists; the screens clear both before each rebuild. */
    var isSelected = false
    var isSuggested = false

    override val isItemSelected: Boolean get() = isSelected

    override fun clearSelection() {
        isSelected = false
    }

    companion object {
        val all: List<Language> = entries

        val English get() = Item01
        val EnglishAustralia get() = Item02
        val EnglishCanada get() = Item03
        val EnglishUnitedKingdom get() = Item04
        val EnglishIndia get() = Item05
        val EnglishSouthAfrica get() = Item06
        val Spanish get() = Item07
        val SpanishArgentina get() = Item08
        val SpanishMexico get() = Item09
        val SpanishUnitedStates get() = Item10
        val Portuguese get() = Item11
        val PortugueseBrazil get() = Item12
        val Chinese get() = Item13
        val ChineseHongKong get() = Item14
        val ChineseSingapore get() = Item15
        val ChineseTaiwan get() = Item16
        val French get() = Item17
        val FrenchCanada get() = Item18

        fun fromCode(code: String): Language? = entries.firstOrNull { it.code.equals(code, ignoreCase = true) }

        /**
         * A Locale's language may be a legacy code (Android reports Hebrew as "iw" and Indonesian
         * as "in"); toLanguageTag gives the current one that the entries use.
         */
        fun fromLocale(language: String): Language? = fromCode(Locale(language).toLanguageTag())
    }
}

/** The language screen v2 names the single languages and a group's children this way. */
typealias ChildLanguage = Language
