package app.consent

/** Banner refresh states a list screen follows to reuse, refresh or reload its banner. */
sealed class StateBanner {
    object HasState : StateBanner()
    object IsRefreshing : StateBanner()
    object HasNewState : StateBanner()
    object LoadAgainAfterClose : StateBanner()
    object RefreshAfterTimeout : StateBanner()
}
