package subscription

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.preferences.AppPreferences
import app.subscription.IapSubscriptionFragment
import billing.BillingConnectionState
import billing.BillingManager
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.elnetra.base.BaseApp
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.featuremain.R
import com.elnetra.featuremain.ui.MainViewModel
import java.time.Duration
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The subscription screen over the real Play Billing client, which finds no store under
 * Robolectric: the offer is unavailable, the user can close the screen, and the app stays unpaid
 * unless a purchase (made here, among the tests) reaches billing.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {

    private companion object {
        const val SKU = "filesrecovery.subscriptions.weekly"
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var screen: ActivityController<LanguageActivity>

    @After
    fun tearDown() {
        screen.pause().stop().destroy()
        // A process-wide flag that billing sets; the next test's app starts unpaid.
        BaseApp.isPremium = false
    }

    @Test
    fun withoutAStoreTheOfferIsUnavailableAndCloseGoesOn() {
        val fragment = open()
        val billing = fragment.viewModel.billingManager as BillingManager
        runUntil { billing.billingConnectionState.value == BillingConnectionState.Unavailable }
        runUntil { !fragment.binding.tvSub1WeekTitle.isEnabled }
        assertEquals(app.getString(R.string.subscription_unavailable), fragment.binding.tvSub1WeekTitle.text.toString())
        assertFalse(AppPreferences(app).isPremium())

        // The close button shows after the configured wait.
        assertFalse(fragment.binding.ivClose.isShown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(fragment.remoteConfig.getIapConfig().closeDelay))
        assertTrue(fragment.binding.ivClose.isShown)
        fragment.binding.ivClose.performClick()
        // The back interstitial is not shown (none is loaded); the main screen's back follows.
        runUntil { mainViewModel(fragment.requireActivity()).pendingEvent?.toString() == "Back" }
        assertFalse(AppPreferences(app).isPremium())
    }

    @Test
    fun aPurchasedAcknowledgedSubscriptionTurnsPremiumOnAndAdsOff() {
        val fragment = open()
        val billing = fragment.viewModel.billingManager as BillingManager
        assertFalse(fragment.adManager.isAdBlocked("action_back_in_iap") && fragment.adManager.isAdFree())

        billing.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
            listOf(purchase(acknowledged = true)),
        )

        runUntil { billing.premiumStore.isPremiumActive() }
        assertTrue(AppPreferences(app).isPremium())
        assertTrue(AppPreferences(app).isPurchased())
        assertTrue(fragment.adManager.isAdFree())
        assertTrue(fragment.adManager.isAdBlocked("action_back_in_iap"))
        // The screen has done its job and goes on.
        runUntil { mainViewModel(fragment.requireActivity()).pendingEvent?.toString() == "Back" }
    }

    @Test
    fun aPurchaseTheStoreDoesNotAcknowledgeLeavesPremiumOff() {
        val fragment = open()
        val billing = fragment.viewModel.billingManager as BillingManager
        val processed = mutableListOf<List<String>>()
        val watch = billing.scope.launch { billing.purchasedProducts.collect { processed += it } }
        billing.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
            listOf(purchase(acknowledged = false)),
        )
        // Processed (the acknowledgement was asked and refused: no store), and still unpaid.
        runUntil { processed.isNotEmpty() }
        watch.cancel()
        assertEquals(listOf(SKU), processed.single())
        assertFalse(billing.premiumStore.isPremiumActive())
        assertFalse(AppPreferences(app).isPremium())
        assertFalse(fragment.adManager.isAdFree())
    }

    private fun purchase(acknowledged: Boolean) = Purchase(
        """{"orderId":"GPA.1","packageName":"${app.packageName}","productId":"$SKU","purchaseTime":1,""" +
            """"purchaseState":0,"purchaseToken":"token-1","acknowledged":$acknowledged}""",
        "signature",
    )

    private fun open(): IapSubscriptionFragment {
        screen = Robolectric.buildActivity(LanguageActivity::class.java).setup()
        val fragment = IapSubscriptionFragment().apply { fromCompleteScreen = false }
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    private fun mainViewModel(activity: FragmentActivity) = ViewModelProvider(activity)[MainViewModel::class.java]

    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
