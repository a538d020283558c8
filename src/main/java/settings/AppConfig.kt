package settings

import com.elnetra.featuremain.ui.MainFeatureEvent

/**
 * The publisher's pages that settings links to. The app shows them itself (qi.WebViewFragment,
 * through the hub), so each is the event that opens its page.
 */
object AppConfig {
    val PRIVACY_POLICY: MainFeatureEvent = MainFeatureEvent.ShowPrivacyPolicy
    val TERMS_OF_USE: MainFeatureEvent = MainFeatureEvent.ShowTermsOfUse
}
