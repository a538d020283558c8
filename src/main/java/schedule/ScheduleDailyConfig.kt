package schedule

/**
 * The daily reminder notification: whether it runs, after how many days it starts, at which hour
 * and minute, every how many days, and which text scenario it uses.
 */
data class ScheduleDailyConfig(
    val isEnable: Boolean,
    val noticeFirstAfterNumberOfDays: Int,
    val noticeHourOfDay: Int,
    val noticeMinute: Int,
    val noticeDayInterval: Int,
    val notificationScheduleDailyScenarioVersion: Int,
)
