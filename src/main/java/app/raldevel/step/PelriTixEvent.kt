package app.raldevel.step

import androidx.annotation.IdRes
import com.elnetra.pelritix.R

/** What a step of the battery-saving guide opens; [viewId] is the step's view in the step layout. */
sealed class PelriTixEvent(@IdRes private val viewId: Int) {
    fun viewId() = viewId

    /** No step here. */
    data object NoOp : PelriTixEvent(0)
}

/** The system's main settings page. */
data object OpenAppSettingsEvent : PelriTixEvent(R.id.step_app_settings)

/** The battery saver page. */
data object OpenBatterySettingsEvent : PelriTixEvent(R.id.step_battery_settings)

/** The privacy settings page. */
data object OpenPrivacySettingsEvent : PelriTixEvent(R.id.step_privacy_settings)

/** The request to leave the app out of battery optimisation. */
data object OpenBatteryOptimizationEvent : PelriTixEvent(R.id.step_battery_optimization)
