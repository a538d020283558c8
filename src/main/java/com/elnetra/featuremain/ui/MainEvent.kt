package com.elnetra.featuremain.ui

import app.event.Event
import app.fragment.Screen

/** What the screens ask the main screen for. */
sealed class MainEvent : Event {
    /** Back on a screen the main screen hosts. */
    data object Back : MainEvent()

    /** An interstitial between screens; false when nothing waits for it. */
    data class ShowInterstitial(val continueAfter: Boolean) : MainEvent()

    /** A permission the screen needs was taken away; the main screen asks for it again. */
    data class PermissionMissing(val screen: Screen?) : MainEvent()

    /** The subscription offer, from a complete screen when true. */
    data class ShowIap(val fromCompleteScreen: Boolean) : MainEvent()
}
