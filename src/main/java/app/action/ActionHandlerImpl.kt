package app.action

/** Screens cast their ad facade to this name; it is the one [app.consent.AdmobManager]. */
typealias ActionHandlerImpl = app.consent.AdmobManager

/** Banner milestones a screen may wait for before it shows its banner container. */
sealed class BannerEvent {
    object OnAdLoaded : BannerEvent()
}

/** Interstitial milestones a screen may wait for before it navigates on. */
sealed class InterstitialEvent {
    object OnAdClosed : InterstitialEvent()
}
