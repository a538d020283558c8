package settings

/** Banner preload milestones the settings screen waits for before it shows its banner. */
sealed class AdsLoadEvent {
    object OnPreloadSuccess : AdsLoadEvent()
}
