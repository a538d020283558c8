package restriction

import com.elnetra.pelritix.R

/**
 * One "way" of the work-stably guide: what its button opens. [buttonId] is the button in
 * layout_service_guide_way that the way's click goes on (way 1's or way 2's).
 */
sealed class RestrictionStatus(val buttonId: Int) {
    /** No way here: no button is bound. */
    data object None : RestrictionStatus(0)
}

/** The system's main settings page. */
data object SettingButton : RestrictionStatus(R.id.btn_way_2)

/** The app's "App info" page (background activity and battery use are allowed there). */
data object AppDetails : RestrictionStatus(R.id.btn_way_2)

/** The app's notification settings; [isNew]: the system asks for the notification permission at run time. */
data class PermissionNotification(val isNew: Boolean) : RestrictionStatus(R.id.btn_way_1)

/** Notification access, which the message capture runs on. */
data object NotificationAccess : RestrictionStatus(R.id.btn_way_1)

/** The phone maker's auto-start screen. */
data object AutoStart : RestrictionStatus(R.id.btn_way_2)
