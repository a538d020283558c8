package billing

import app.preferences.AppPreferences
import com.elnetra.base.BaseApp
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The premium state: on while a subscription is purchased and acknowledged. Billing is its only
 * writer; AppPreferences.isPremium (which the ad rules read) and BaseApp.isPremium follow it.
 */
@Singleton
class PremiumStore @Inject constructor(private val appPreferences: AppPreferences) {

    private val premium = MutableStateFlow(appPreferences.isPremium())
    val premiumState: StateFlow<Boolean> = premium.asStateFlow()

    init {
        BaseApp.isPremium = premium.value
    }

    fun isPremiumActive(): Boolean = premium.value

    fun setPremiumActive(active: Boolean) {
        appPreferences.setPremium(active)
        BaseApp.isPremium = active
        premium.value = active
    }
}
