package app.consent

import app.admanager.InitState

// Emits the initialization event on the ad manager's event flow
suspend fun appOpenStateCoroutine(adManager: AdmobManager) {
    // Unlike adapterStatusLogCoroutine, this emits Completed without logging any adapter status.
    adManager.rewardedEvents.emit(InitState.Completed)
}
