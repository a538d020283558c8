package com.elnetra.featuremain.ui

import app.fragment.Screen

/**
 * What the feature screens tell the main screen's router itself: mainViewModel.sendEvent(X),
 * onEvent(X) and setCurrentScreen(X) are one call. Not a hub event: the router turns each into a
 * MainFeatureEvent or a state of its own.
 */
sealed class MainEvent {
    /** The interstitial for leaving a scan that still runs; with [continueAfter] the hub then goes back. */
    data class ShowInterstitial(val continueAfter: Boolean) : MainEvent()

    /** A permission the open feature needs was taken away: back to home, where the entries ask again. */
    data class PermissionMissing(val screen: Screen?) : MainEvent()

    /** The subscription offer, from a complete screen when true. */
    data class ShowIap(val fromCompleteScreen: Boolean) : MainEvent()

    /** A screen that hides the banner came ([visible]) or went. */
    data class ScreenVisible(val visible: Boolean) : MainEvent()
}
