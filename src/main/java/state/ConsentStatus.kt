package state

/** Steps of the consent check that AdmobManager reports on consentEvent. */
sealed class ConsentStatus {
    object Requesting : ConsentStatus()
}
