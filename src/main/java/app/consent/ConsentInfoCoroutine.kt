/*
 * Starts a consent-information update through the User Messaging Platform. It stores the consent
 * information on the manager and emits Requesting on consentEvent. It then requests an update with
 * under-age tagging off, passing separate success and failure callback objects.
 */
package app.consent

import app.bootstrap.CallbackAdapter
import ads.AdCallbackDispatcher
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.elnetra.featurefirst.splash.SplashActivity
import state.ConsentStatus

public suspend fun AdmobManager.requestConsentInfo(activity: SplashActivity): Unit {
        consentInformation = UserMessagingPlatform.getConsentInformation(context)
        // The emit completes before the update is requested, so collectors see Requesting before
        // either callback can report a result.
        consentEvent.emit(ConsentStatus.Requesting)
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
          consentInformation.requestConsentInfoUpdate(activity, params, AdCallbackDispatcher(6,
          activity, this@requestConsentInfo), CallbackAdapter(9, this@requestConsentInfo))
}
