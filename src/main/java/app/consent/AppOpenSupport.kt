package app.consent

import ads2.AdSlot
import android.app.Activity
import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.admanager.AdDismissed
import app.admanager.AdFailed
import app.admanager.AdShowed
import app.utils.currentTime
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import ads2.AdTimingConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Follows the whole app going to the background and back: an app-open ad asked for while the app
 * was in the background shows once the app is in front again.
 */
class AppLifecycleObserver(private val manager: AppOpenManager) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        val activity = manager.currentActivity ?: return
        if (manager.pendingShow && manager.allowLoad) {
            manager.pendingShow = false
            manager.showAd(activity, manager.pendingPlaceName)
        }
    }
}

/** A loaded app-open ad expires after [millis]; then every held one is dropped and loaded again on demand. */
class AppOpenExpiryTimer(private val manager: AppOpenManager, millis: Long) : CountDownTimer(millis, millis) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        Log.i("AdmobManager", "AppOpenAd expired")
        manager.dropLoadedAds()
        manager.refreshTimer = null
    }
}

/** Follows one shown app-open ad to its end and reports each step on the manager's event flow. */
class AppOpenFullScreenCallback(
    private val placeName: String,
    private val activity: Activity,
    private val manager: AppOpenManager,
    private val slot: AdSlot,
) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        AdTimingConfig.lastFullScreenAdTime = currentTime()
        manager.scope.launch { manager.eventFlow.emit(AdShowed(placeName)) }
    }

    override fun onAdDismissedFullScreenContent() {
        manager.isAdShowing = false
        slot.reset()
        manager.scope.launch { manager.eventFlow.emit(AdDismissed(placeName)) }
        manager.adManager.onAdsClosed.tryEmit(placeName)
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        Log.i("AdmobManager", "AppOpenAd $placeName show failed: ${error.message}")
        manager.isAdShowing = false
        slot.reset()
        manager.scope.launch { manager.eventFlow.emit(AdFailed(placeName)) }
    }
}

/** Waits [delaySeconds] and loads the place's app-open ad again. */
suspend fun appOpenLoadRetry(manager: AppOpenManager, activity: Activity, placeName: String, delaySeconds: Long) {
    delay(delaySeconds * 1000L)
    if (!activity.isFinishing) manager.loadAd(activity, placeName)
}
