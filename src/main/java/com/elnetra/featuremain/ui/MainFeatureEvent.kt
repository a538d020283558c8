package com.elnetra.featuremain.ui

import app.event.Event

/**
 * What the main screen's router (MainViewModel) asks of its hub, BaseMainActivity: each event opens
 * a screen or runs an action there. Not sealed: the events that open the recovery and storage
 * screens (app.cleanup.SelectScan, ShowRecovery ...) live in another package.
 */
abstract class MainFeatureEvent : Event {
    data object Main : MainFeatureEvent()
    data object Back : MainFeatureEvent()

    /** Back to the home screen, then [next] over it. */
    data class ResetStack(val next: MainFeatureEvent? = null) : MainFeatureEvent()

    /** Back to the screenshot remover that is already open. */
    data object ShowSecondary : MainFeatureEvent()

    /** Back to the duplicate files screen that is already open. */
    data object ShowDuplicates : MainFeatureEvent()

    /** The subscription screen; [show] tells it that it comes after a completed task. */
    data class ShowSubscription(val show: Boolean) : MainFeatureEvent()

    /** [show]: the rating sheet; otherwise only the in-app rating is made ready. */
    data class ShowRating(val show: Boolean) : MainFeatureEvent()
    data object RestartApp : MainFeatureEvent()
    data object Share : MainFeatureEvent()
    data object ShowAnalytics : MainFeatureEvent()
    data object ShowDuplicateFiles : MainFeatureEvent()
    data object ShowPrivacyPolicy : MainFeatureEvent()
    data object ShowWelneZa : MainFeatureEvent()
    data object ShowSettings : MainFeatureEvent()
    data object ShowTermsOfUse : MainFeatureEvent()
    data object ShowPelriTix : MainFeatureEvent()

    /** Closes the current screen and reloads the remote config, and with [home] the home screen. */
    data class ReloadConfig(val home: Boolean) : MainFeatureEvent()
}
