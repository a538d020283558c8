package schedulemapper

import android.content.Context
import region.RegionType
import schedule.ScheduleDailyConfig

class ScheduleDailyConfigMapper(val context: Context, val regionType: RegionType) {
    companion object {
        val DEFAULT = ScheduleDailyConfig(true, 0, 20, 30, 1, 0)
    }
}
