package app.admanager

/** The ad facade under the names the app-open code and screens use; it is the one [app.consent.AdmobManager]. */
typealias ActionHandler = app.consent.AdmobManager
typealias AdManagerImpl = app.consent.AdmobManager

/** App-open ad events, one per place name, emitted on AppOpenManager.eventFlow. */
data class AdLoaded(val placeName: String)
data class AdFailed(val placeName: String)
data class AdShowed(val placeName: String)
data class AdDismissed(val placeName: String)
data class AdImpression(val placeName: String)

/** The Mobile Ads SDK finished initialising. */
sealed class InitState {
    object Completed : InitState()
}
