/*
 * Sets up the application process. On creation it runs AppSetup, launches a SuspendTask on a
 * background dispatcher, gives WebView a separate data directory in any process other than the
 * main one, and registers activity lifecycle callbacks. The startup-timing hook is registered only
 * when the process is foreground at creation, while the lifecycle and tracker callbacks are
 * registered on every start. On moderate or complete memory trims it releases Glide caches. The
 * companion object holds process-wide flags that other code reads and writes.
 */
package com.elnetra.base

import app.network.TrackerRegistry
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.webkit.WebView
import callbacks.ListenerCallbacks
import com.booking.perfsuite.startup.AppStartTimeProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.util.Util
import javax.inject.Inject
import app.lifecycle.ActivityWindowHook
import app.referrer.InstallReferrerHelper
import listeners.LifecycleListener
import listeners.StartupListener
import app.fragment.Screen
import setup.AppSetup
import tasks.SuspendTask
import tracking.TrackerCallbacks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

open class BaseApp : Application() {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope or its other children. Main
     * is only the default dispatcher, since the launch in onCreate switches to
     * Dispatchers.Default.
     */
    val appScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main
    )

    @Inject
    lateinit var installSourceHelper: InstallReferrerHelper

    final override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        AppSetup.install(this)
        // SuspendTask is the coroutine body and runs off the main thread, so onCreate returns
        // without waiting for it.
        appScope.launch(Dispatchers.Default, block = SuspendTask(3, null, this))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, several processes may not share one WebView data directory, so
            // each secondary process gets a suffix named after itself. This must happen before any
            // WebView is created in that process.
            val processName = Application.getProcessName()
            if (packageName != processName) { //check if the package name is the same as the current process name
                WebView.setDataDirectorySuffix(processName)
            }
        }

        // -------------------------------------------------------------------------
        //  Start-up performance
        // -------------------------------------------------------------------------
        val startupListener = StartupListener.instance
        val processInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(processInfo)
        // Startup is timed only when the process has foreground importance at the moment it is
        // created, for example when it is launched for an activity.
        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            val uptimeMillis = SystemClock.uptimeMillis()
            // Example: uptime 95000 and process start 20000 give 75000, which is over 60000, so
            // the provider's time is used instead. A start at 50000 gives 45000 and is used as it
            // is.
            val startUptimeMillis = android.os.Process.getStartUptimeMillis()
            // a process start older than a minute falls back to the provider's recorded time
            val startTime =
                if (uptimeMillis - startUptimeMillis > 60000L) AppStartTimeProvider.appStartUptimeMillis else startUptimeMillis
            val foregroundListener = ActivityWindowHook(this, startTime, startupListener)
            registerActivityLifecycleCallbacks(foregroundListener)
        }

        registerActivityLifecycleCallbacks(ListenerCallbacks(LifecycleListener.instance))

        registerActivityLifecycleCallbacks(TrackerCallbacks(TrackerRegistry.tracker))
    }

    final override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_MODERATE -> {
                Log.e("FUCK", "App TRIM_MEMORY_MODERATE")
                Glide.get(this).trimMemory(level)
            }

            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                Log.e("FUCK", "App clearMemory")
                // Clears as much memory as possible.
                val glide = Glide.get(this)
                // Glide's clearMemory must run on the main thread and this call throws otherwise.
                // onTrimMemory is delivered on the main thread.
                Util.assertMainThread()
                glide.bitmapPool.clearMemory()
                glide.clearMemory()
                val arrayPool = glide.arrayPool
                synchronized(arrayPool) {
                    arrayPool.clearMemory()
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    // params
    //--------------------------------------------------------------------------
    companion object {

        /** A language was chosen in this onboarding; leaving the intro clears it. */
        var isLanguageApplied = false
        /** An activity of the app is started (LifecycleListener); app-open ads wait for it. */
        var isAdsEnabled = false
        var lastPauseTime = 0L

        /** Top system-bar inset of the screen, taken from the first insets the main activity gets. */
        var statusBarHeight = 0

        var isColdStart = false

        var isSplashFinished = false
        var isSplashShown = false

        var isPremium = false

        var isInitialized = false
        var isNetworkReady = false

        var currentScreen: Screen = Screen.SPLASH

        var pendingFlags: Pair<Boolean, Boolean> = Pair(false, false)
    }
}
