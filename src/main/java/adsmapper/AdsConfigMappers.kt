package adsmapper

import adsconfig.AdClickConfig
import adsconfig.AppOpenAdsConfig
import adsconfig.BannerAdsConfig
import adsconfig.InterstitialAdConfig
import adsconfig.NativeAdConfig
import adsconfig.RewardedAdConfig
import adsconfig.RewardedVideoAdConfig
import android.content.Context
import region.RegionType

/*
 * Each mapper carries what a config is built for (the context that gives the country, and the
 * region); its DEFAULT is the config the app uses while the remote value is absent, the same
 * values that RemoteConfigRepository fills in for absent fields.
 */

class AppOpenAdsConfigMapper(val context: Context, val regionType: RegionType) {
    companion object {
        val DEFAULT = AppOpenAdsConfig(0, 1L, 60L, 30L, emptyList(), emptyList())
    }
}

class BannerAdsConfigMapper(val context: Context, val regionType: RegionType) {
    companion object {
        val DEFAULT = BannerAdsConfig(0, 60L, 30L, 45L, emptyList(), emptyList())
    }
}

class InterstitialAdConfigMapper(val context: Context, val regionType: RegionType) {
    companion object {
        val DEFAULT = InterstitialAdConfig(false, 10, 600L, 37L, 10L, 0, emptyList(), emptyList(), 60L, 30L)
    }
}

class NativeAdConfigMapper(val context: Context, val regionType: RegionType) {
    companion object {
        val DEFAULT = NativeAdConfig(0, emptyList(), emptyList(), 60L, 30L)
    }
}

class RewardedAdConfigMapper(val context: Context, val regionType: RegionType) {
    companion object {
        val DEFAULT = RewardedAdConfig(false, 0, emptyList(), emptyList(), 60L, 30L)
    }
}

class RewardedVideoAdConfigMapper(val context: Context, val regionType: RegionType) {
    companion object {
        val DEFAULT = RewardedVideoAdConfig(false, 0, emptyList(), emptyList(), 60L, 30L)
    }
}

// Ad click pacing has no region: the same rule everywhere.
class AdClickConfigMapper {
    companion object {
        val DEFAULT = AdClickConfig(6, 120L, 1800L)
    }
}
