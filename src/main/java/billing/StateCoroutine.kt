package billing

// stateId selects the task this coroutine runs
internal suspend fun BillingManager.StateCoroutine(stateId: Int) {
    // Any id other than 0 to 3 falls through to refresh().
    when (stateId) {
        0 -> queryPurchases(isAsync = false)
        1 -> connectedEvents.emit(Unit)
        2 -> disconnectedEvents.emit(Unit)
        3 -> queryPurchases(isAsync = true)
        else -> refresh()
    }
}
