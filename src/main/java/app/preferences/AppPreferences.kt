package app.preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's persisted settings and counters, one SharedPreferences file. Callers import it as
 * app.preferences, app.prefs and prefs; it is this one class.
 */
@Singleton
class AppPreferences @Inject constructor(@ApplicationContext context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    /**
     * Analytics events go to Firebase Analytics; AnalyticsTrackerImpl reads it on first use.
     */
    val analyticsProvider: Lazy<FirebaseAnalytics> = lazy { FirebaseAnalytics.getInstance(context) }

    /**
     * The subscription state. Only billing code writes it, from the purchases the store reports.
     */
    fun isPremium(): Boolean = preferences.getBoolean("is_premium", false)

    fun isPurchased(): Boolean = isPremium()

    fun setPremium(active: Boolean) = preferences.edit().putBoolean("is_premium", active).apply()

    fun isRated(): Boolean = preferences.getBoolean("is_rated", false)

    fun setRated(rated: Boolean) = preferences.edit().putBoolean("is_rated", rated).apply()

    /**
     * How often the app was opened before (any start), and how often the main screen started
     * from a cold start; the rating and subscription prompts are paced by them.
     */
    fun countOpenApp(): Int = preferences.getInt("count_open_app", 0)

    fun increaseCountOpenApp() = preferences.edit().putInt("count_open_app", countOpenApp() + 1).apply()

    fun countStartOpenApp(): Int = preferences.getInt("count_start_open_app", 0)

    fun increaseCountStartOpenApp() =
        preferences.edit().putInt("count_start_open_app", countStartOpenApp() + 1).apply()

    /** The language the user chose on the language screen; blank until one is chosen. */
    var languageCode: String by string("language_code")

    /**
     * The persisted tree URI of WhatsApp's media folder, which the capture service watches and the
     * permission check reads.
     */
    var mediaFolderUri: String by string("media_folder_uri")

    /** The recovered-messages guide was gone through (its start button), so the messages open directly. */
    var messageGuideDone: Boolean by boolean("message_guide_done")

    /** The Play install referrer, once read (blank until then). */
    var installReferrer: String by string("install_referrer")

    fun getNativeRecoveryConfigs(): Int = preferences.getInt("native_recovery_configs", 0)

    // Until when each ad format is paused after a no-fill or an error.
    var bannerNoFillBlockedUntil: Long by long("banner_no_fill_blocked_until")
    var bannerErrorBlockedUntil: Long by long("banner_error_blocked_until")
    var nativeNoFillBlockedUntil: Long by long("native_no_fill_blocked_until")
    var nativeErrorBlockedUntil: Long by long("native_error_blocked_until")
    var interstitialNoFillBlockedUntil: Long by long("interstitial_no_fill_blocked_until")
    var interstitialErrorBlockedUntil: Long by long("interstitial_error_blocked_until")
    var rewardedNoFillBlockedUntil: Long by long("rewarded_no_fill_blocked_until")
    var rewardedErrorBlockedUntil: Long by long("rewarded_error_blocked_until")
    var rewardedInterstitialNoFillBlockedUntil: Long by long("rewarded_interstitial_no_fill_blocked_until")
    var rewardedInterstitialErrorBlockedUntil: Long by long("rewarded_interstitial_error_blocked_until")
    var appOpenNoFillBlockedUntil: Long by long("app_open_no_fill_blocked_until")
    var appOpenErrorBlockedUntil: Long by long("app_open_error_blocked_until")

    private fun string(key: String) = Pref({ getString(key, "").orEmpty() }, { putString(key, it) })

    private fun long(key: String) = Pref({ getLong(key, 0L) }, { putLong(key, it) })

    private fun boolean(key: String) = Pref({ getBoolean(key, false) }, { putBoolean(key, it) })

    // One stored value: read from and written to the preferences file on every access.
    private inner class Pref<T>(
        val read: SharedPreferences.() -> T,
        val write: SharedPreferences.Editor.(T) -> SharedPreferences.Editor,
    ) : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = preferences.read()

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = preferences.edit().write(value).apply()
    }
}
