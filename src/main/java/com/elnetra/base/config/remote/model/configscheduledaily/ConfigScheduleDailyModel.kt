package com.elnetra.base.config.remote.model.configscheduledaily

// The JSON of the daily notification remote config value; tiers and vn are overrides.
class ConfigScheduleDailyModel(
    val isEnable: Boolean? = null,
    val noticeFirstAfterNumberOfDays: Int? = null,
    val noticeHourOfDay: Int? = null,
    val noticeMinute: Int? = null,
    val noticeDayInterval: Int? = null,
    val notificationScheduleDailyScenarioVersion: Int? = null,
    val tier1: ConfigScheduleDailyModel? = null,
    val tier2: ConfigScheduleDailyModel? = null,
    val tier3: ConfigScheduleDailyModel? = null,
    val vn: ConfigScheduleDailyModel? = null,
)
