package appmapper

import android.content.Context
import appconfig.AppConfig
import region.RegionType

class AppConfigMapper(val context: Context, val regionType: RegionType) {
    companion object {
        // A new one each time: applyPremiumConfigs changes isHideNavigationBar on the config it gets.
        val DEFAULT: AppConfig
            get() = AppConfig(true, true, "", true, true, 300L, true, true, false, true)
    }
}
