package je

/** Consent events after the first settlement: the consent was asked again. */
sealed class ConsentEvent {
    object Reset : ConsentEvent()
}
