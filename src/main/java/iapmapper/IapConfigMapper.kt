package iapmapper

import android.content.Context
import app.config.ConfigIap as IapConfig
import region.RegionType
import remote.RemoteConfigKey

class IapConfigMapper(val context: Context, val regionType: RegionType) {
    companion object {
        val DEFAULT = IapConfig(
            true, true, true, true, true, true, true, true, true,
            3000L, "filesrecovery.subscriptions.weekly", RemoteConfigKey.defaultSkuList,
        )
    }
}
