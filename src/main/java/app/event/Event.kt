package app.event

/**
 * What a router (LaunchViewModel) hands to the screen that hosts it; each feature has its own
 * family of events (RecoveryEvent, MainFeatureEvent ...) that implements this.
 */
interface Event
