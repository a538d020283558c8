package restriction

import android.os.Build
import java.util.Locale

/**
 * The ways the work-stably guide offers on this phone. Notification access comes first: without it
 * no message is captured. Then the background start: the maker's auto-start screen on the phones
 * that have one (the makers HowWorkStablyFragment knows the screens of), else App info.
 */
class RestrictionGuide private constructor(
    private val first: RestrictionStatus,
    private val second: RestrictionStatus,
    private val third: RestrictionStatus,
) {
    fun firstWay() = first
    fun secondWay() = second
    fun thirdWay() = third

    companion object {
        private val autoStartBrands = setOf("xiaomi", "poco", "redmi", "huawei", "oppo", "vivo")

        fun create(brand: String = Build.BRAND): RestrictionGuide {
            val background = if (brand.lowercase(Locale.ROOT) in autoStartBrands) AutoStart else AppDetails
            return RestrictionGuide(NotificationAccess, background, RestrictionStatus.None)
        }
    }
}
