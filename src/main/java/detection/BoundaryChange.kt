package detection

/**
 * How a chat's notification window moved between two notifications, which decides how the service looks
 * for deleted messages (see WhatsAppNotificationListenerService.detectDeletedMessages).
 */
enum class BoundaryChange {
    /** Same first and last time: any message that is gone was deleted. */
    SAME_BOUNDARIES,

    /** The window now starts earlier: only the range up to the earlier end is compared. */
    SLIDING_WINDOW,

    /** The window moved on to newer messages: only the overlap of the two is compared. */
    FORWARD_MOVEMENT,

    /** Same start, earlier end: the newest messages went away. */
    COMPLEX,
}
