package startflow

import app.event.Event

/** The start-flow step a screen goes on from; its screen hears it from its view model's events. */
enum class IntroFlow : Event {
    Subscription,
}
