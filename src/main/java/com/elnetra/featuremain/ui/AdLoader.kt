package com.elnetra.featuremain.ui

/**
 * Google Play's in-app review, which the rating prompt would prepare here, comes only from Google's
 * own repository, which this build does not reach; with no review flow to request, reloading it
 * leaves nothing to do, and the app's own rating sheet (RateStarDialog) is the rating it offers.
 */
object AdLoader {
    suspend fun reloadRateInApp() = Unit
}
