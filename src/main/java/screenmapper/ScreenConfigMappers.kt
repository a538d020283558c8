package screenmapper

import adconfig.AdFormat
import android.content.Context
import icontype.IconType
import region.RegionType
import screen.IntroductionScreenConfig
import screen.ItemBackgroundStyle
import screen.LanguageScreenConfig
import screen.SplashScreenConfig

class SplashScreenConfigMapper(val context: Context, val regionType: RegionType) {
    companion object {
        val DEFAULT = SplashScreenConfig(30L, 5L, 10L, AdFormat.AppOpen, AdFormat.AppOpen, 5L, 5L, false)
    }
}

class IntroductionScreenConfigMapper(val context: Context, val regionType: RegionType) {
    companion object {
        val DEFAULT = IntroductionScreenConfig(
            true, 1, true, false, emptyList(), emptyList(), emptyList(), emptyList(), false, 5, false,
        )
    }
}

class LanguageScreenConfigMapper(val context: Context, val regionType: RegionType) {
    companion object {
        val DEFAULT = LanguageScreenConfig(
            1, IconType.fromKey(""), null, null, true, ItemBackgroundStyle.fromKey(""),
            false, false, false, false, 1, true, 7,
        )
    }
}
