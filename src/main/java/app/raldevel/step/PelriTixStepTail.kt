package app.raldevel.step

import android.os.Build
import androidx.annotation.LayoutRes
import com.elnetra.pelritix.R
import java.util.Locale

/**
 * The battery-saving steps for a kind of phone: the layout that explains them and the two step
 * views' actions. Phones whose battery saver sits under the maker's own settings get the main
 * settings page as their second step.
 */
enum class PelriTixStepTail(
    @LayoutRes private val layoutId: Int,
    private val topAction: PelriTixEvent,
    private val bottomAction: PelriTixEvent,
    private val brands: Set<String>,
) {
    MAKER_SETTINGS(
        R.layout.layout_service_guide_step_maker, OpenBatteryOptimizationEvent, OpenAppSettingsEvent,
        setOf("xiaomi", "redmi", "poco", "huawei", "honor", "oppo", "realme", "oneplus", "vivo"),
    ),
    DEFAULT(R.layout.layout_service_guide_step_default, OpenBatteryOptimizationEvent, OpenBatterySettingsEvent, emptySet());

    fun layoutId() = layoutId
    fun topAction() = topAction
    fun bottomAction() = bottomAction

    companion object {
        /** This phone's steps; null before Android 6, which has no battery optimisation to leave. */
        fun getStepByTail(brand: String = Build.BRAND): PelriTixStepTail? {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null
            val name = brand.lowercase(Locale.ROOT)
            return entries.firstOrNull { name in it.brands } ?: DEFAULT
        }
    }
}
