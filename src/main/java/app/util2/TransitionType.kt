package app.util2

/** How a screen comes in over the one below: a detail slides in from the side, a modal from below. */
enum class TransitionType { DETAIL, MODAL }
