/*
 * Copies the consent answer from consentInformation into Firebase and then hands further work to a
 * coroutine on the io dispatcher. The owner's isBusy flag gates the run, and the Reset event on
 * consentEvents is the alternative outcome. The sync turns Crashlytics and Analytics collection on
 * or off and sets four Analytics consent types, all from a single canRequestAds answer.
 */
package app.consent

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.crashlytics
import e1.ConsentRefreshCoroutine
import kotlin.Unit
import java.util.LinkedHashMap
import vb.ConsentBuilder
import en.CoroutineScope
import en.Dispatchers
import en.CoroutineLauncher
import ln.DispatcherGroup
import ak.Continuation2
import bk.CoroutineSingletons
import ck.SuspendLambda
import sb.ResultKt
import je.ConsentEvent

internal class ConsentSyncCoroutine(
    private val owner: AdmobManager,
    completion: Continuation2?,
) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {
    /**
     * 0 is the start, 1 is after the Reset emit and 2 is after the io work; both later states only
     * finish.
     */
    private var label: Int = 0

    override fun create(value: Any?, completion: Continuation2): Continuation2 =
        ConsentSyncCoroutine(owner, completion)

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as CoroutineScope, p2 as Continuation2) as ConsentSyncCoroutine).invokeSuspend(
            Unit,
        )

    override fun invokeSuspend(result: Any?): Any? {
        val async = CoroutineSingletons.COROUTINE_SUSPENDED

        when (this.label) {
            0 -> {
                ResultKt.throwOnFailure(result)

                val st = this.owner

                // a later run only emits the reset event; the first run applies the consent
                val prevBusy = st.isBusy.getAndSet(true)
                // getAndSet returns the old value while storing true, so only a run that finds the
                // flag false goes on to the sync.
                if (prevBusy) {
                    this.label = 1
                    return if (st.consentEvents.emit(ConsentEvent.Reset, this) == async) {
                        async
                    } else {
                        Unit
                    }
                }

                // This one answer drives everything below: true yields GRANTED and enabled
                // collection, and false yields DENIED and disabled collection.
                val canRequest = st.consentInformation.canRequestAds()

                Firebase.crashlytics.setCrashlyticsCollectionEnabled(canRequest)
                Firebase.analytics.setAnalyticsCollectionEnabled(canRequest)

                val analytics = Firebase.analytics
                val consent = ConsentBuilder()
                consent.syleVik =
                    if (canRequest) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED
                consent.adStorage =
                    if (canRequest) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED
                consent.adUserData =
                    if (canRequest) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED
                consent.adPersonalization =
                    if (canRequest) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED

                // Only non-null statuses are copied in, in the order AD_STORAGE, ANALYTICS_STORAGE
                // (from syleVik), AD_USER_DATA and AD_PERSONALIZATION. All four are set just
                // above, so all four keys land in the map.
                val consentMap =
                    LinkedHashMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>()
                consent.adStorage?.let { consentMap[FirebaseAnalytics.ConsentType.AD_STORAGE] = it }
                consent.syleVik?.let { consentMap[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE] = it }
                consent.adUserData?.let { consentMap[FirebaseAnalytics.ConsentType.AD_USER_DATA] = it }
                consent.adPersonalization?.let { consentMap[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION] = it }
                analytics.setConsent(consentMap)

                val defaultDispatcher = Dispatchers.Default
                // label is set to 2 before withContext so that, if the io work suspends, the
                // resumed call enters state 2 and ends with Unit.
                this.label = 2
                val work =
                    ConsentRefreshCoroutine(3, null, st)

                return if (CoroutineLauncher.withContext(DispatcherGroup.io, work, this) == async) {
                    async
                } else {
                    Unit
                }
            }

            1 -> {
                ResultKt.throwOnFailure(result)
                return Unit
            }

            2 -> {
                ResultKt.throwOnFailure(result)
                return Unit
            }

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
