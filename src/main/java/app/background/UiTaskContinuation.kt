/*
 * Runs one of several suspend jobs chosen by taskId, mostly UI follow-ups that run after a delay
 * or after background work finishes. Each branch casts target to the type that branch expects.
 * Many branches wait, then show a close button through ViewExt.show. Others hand a fragment action
 * to FragmentUtils.runOnUi, show a rate dialog, emit to a flow collector, or start collecting a
 * product flow. invoke returns whatever the chosen branch's last expression yields.
 */
package app.background

import android.util.Log
import ads.AdIntroAction
import ads.AdIntroFragment
import ads.AdLoadAction
import ads.AdLoadFragment
import ads.AdScreenAction
import app.fragment.AdScreenFragment
import billing.BillingManagerImpl
import board.BoardHost
import com.google.android.gms.internal.ads.lu
import com.google.android.gms.internal.ads.zu
import com.elnetra.featuremain.ui.BaseMainActivity
import com.elnetra.featuremain.ui.MainViewModel
import com.elnetra.featuremain.ui.iap.BaseIapActivity
import control.ControlConsole
import dialogs.DialogAction
import en.t_2
import kd.f1_2
import kd.j0_2
import kd.l1_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import metric.MetricCanvas
import purchase.ProductCollector
import rate.ExplainRateDialogFragment
import remoteconfig.RemoteConfigRepository
import session.SessionPane
import settings.SettingsOverview
import subscription.LandingActivity
import subscription.PurchaseScreen
import sync.SyncTask
import utils.FragmentUtils
import app.referrer.ViewExt
import work.BackgroundTask

/**
 * Suspend tasks selected by [taskId]; most of them wait a moment or finish
 * background work before updating the screen held in [target].
 */
class UiTaskContinuation(private val taskId: Int, private val target: Any?) : suspend (Any?) -> Any? {

    // Emits Unit to the flow collector passed to invoke.
    constructor() : this(11, null)

    /**
     * A target of the wrong type for the chosen taskId fails with ClassCastException before any UI
     * change is made.
     */
    override suspend fun invoke(receiver: Any?): Any? = when (taskId) {
        0 -> {
            // delay is cancellable, so if the caller's scope is cancelled within these 500 ms, the
            // close button is never shown.
            delay(500L)
            ViewExt.show((target as OperatorSelector).binding.ivCloseDetail)
        }

        1 -> {
            delay(500L)
            ViewExt.show((target as MetricCanvas).binding.ivCloseDetail)
        }

        2 -> {
            delay(500L)
            ViewExt.show((target as SessionPane).binding.ivCloseDetail)
        }

        3 -> {
            val repository = target as f1_2
            try {
                // Any Exception from this call is caught and logged at debug level, and field i is
                // then rebuilt. The task still completes with Unit instead of propagating the
                // failure.
                repository.f.a(zu(4, null, repository))
            } catch (e: Exception) {
                Log.d("FirebaseSessions", "App backgrounded, failed to update data. Message: " + e.message)
                repository.i = j0_2.a(repository.i, null, (repository.e as l1_2).a(), null, 5)
            }
            Unit
        }

        4 -> {
            (target as SyncTask).start()
            Unit
        }

        5 -> {
            (target as t_2).s()
        }

        6 -> {
            // Waits one second, then hands action code 2 to FragmentUtils.runOnUi rather than
            // touching the fragment directly from this coroutine.
            delay(1000L)
            val fragment = target as AdScreenFragment
            FragmentUtils.runOnUi(fragment, AdScreenAction(fragment, 2))
        }

        7 -> {
            delay(1000L)
            val fragment = target as AdIntroFragment
            FragmentUtils.runOnUi(fragment, AdIntroAction(fragment, 4))
        }

        8 -> {
            // BackgroundTask is the block run on the IO dispatcher. withContext suspends until it
            // returns, so the fragment action below runs only after that work ends.
            withContext(Dispatchers.IO, BackgroundTask(2, null, 2))
            val fragment = target as AdLoadFragment
            FragmentUtils.runOnUi(fragment, AdLoadAction(fragment, 5))
        }

        9 -> {
            val baseMainActivity = target as BaseMainActivity
            withContext(Dispatchers.IO, BackgroundTask(2, null, 3))
            // The flag is read only after the IO work finishes. The dialog is created, given its
            // listener, and shown only when the flag is true.
            if ((baseMainActivity.viewModelLazy.value as MainViewModel).showRateDialog) {
                val explainRateDialogFragment = ExplainRateDialogFragment()
                explainRateDialogFragment.listener = DialogAction(explainRateDialogFragment, 0)
                explainRateDialogFragment.show(baseMainActivity.supportFragmentManager, "")
            }
            Unit
        }

        10 -> {
            delay(500L)
            ViewExt.show((target as SettingsOverview).binding.ivCloseDetail)
        }

        11 -> {
            // Used by the no-argument constructor, which passes a null target. The receiver must
            // be a FlowCollector, and exactly one Unit is emitted per call.
            @Suppress("UNCHECKED_CAST")
            (receiver as FlowCollector<Unit>).emit(Unit)
        }

        12 -> {
            delay(500L)
            ViewExt.show((target as ControlConsole).binding.ivCloseDetail)
        }

        13 -> {
            val baseIapActivity = target as BaseIapActivity
            // The wait length comes from remote config, so a larger closeDelay keeps the close
            // button hidden for longer.
            delay((baseIapActivity.remoteConfig as RemoteConfigRepository).config.closeDelay)
            ViewExt.show(baseIapActivity.binding.ivClose)
        }

        14 -> {
            val landingActivity = target as LandingActivity
            delay((landingActivity.remoteConfig as RemoteConfigRepository).config.closeDelay)
            ViewExt.show(landingActivity.binding.ivClose)
        }

        15 -> {
            val purchaseScreen = target as PurchaseScreen
            val remoteConfigLazy = purchaseScreen.remoteConfigLazy
            Log.e("FUCK", (remoteConfigLazy.get() as RemoteConfigRepository).config.productId)
            // If productFlows has no entry for this product id, flow stays null. Nothing is
            // collected and the task just returns Unit.
            val productId = (remoteConfigLazy.get() as RemoteConfigRepository).config.productId
            val billingManager = purchaseScreen.billingManager as BillingManagerImpl
            val productFlow = billingManager.productFlows[productId]
            val flow = if (productFlow != null) lu(10, productFlow) else null
            // Keeps collecting product updates for as long as the screen's scope lives.
            flow?.y(ProductCollector(2, purchaseScreen))
            Unit
        }

        else -> {
            // The else branch covers every taskId outside 0 to 15, including negative values, and
            // always treats target as a BoardHost.
            delay(500L)
            ViewExt.show((target as BoardHost).binding.ivCloseDetail)
        }
    }
}
