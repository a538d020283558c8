package com.elnetra.base

import ads.AdTrackers
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.webkit.WebView
import async.CoroutineBuilders
import async.DispatcherHolder
import callbacks.ListenerCallbacks
import com.booking.perfsuite.startup.AppStartTimeProvider
import common.AppComponent
import dispatch.PrimaryDispatcher
import javax.inject.Inject
import app.lifecycle.ActivityWindowHook
import listeners.LifecycleListener
import listeners.StartupListener
import app.fragment.Screen
import pool.ArrayPool
import setup.AppSetup
import tasks.SuspendTask
import tracking.TrackerCallbacks
import util.Threads

/**
 * Application base that installs setup, starts start-up work, registers activity callbacks and
 * reacts to memory trim levels.
 */
open class BaseApp : Application() {

    /**
     * The scope lives as long as the process; nothing here cancels it.
     */
    val appScope = CoroutineBuilders.scopeOf(
        kotlin.coroutines.e_2.c(CoroutineBuilders.newJob(), PrimaryDispatcher.instance)
    )

    @Inject
    lateinit var appComponent: AppComponent

    final override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        AppSetup.install(this)
        CoroutineBuilders.launch(appScope, DispatcherHolder.defaultDispatcher, SuspendTask(3, null, this), 2)

        // getProcessName needs API 28. WebView cannot share one data directory between processes,
        // so each secondary process gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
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
        // Start-up timing is only hooked when the process is running in the foreground.
        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            // Example: uptime 90000 with process start 20000 gives 70000, over the 60000 limit, so
            // the provider's time is used.
            val uptimeMillis = SystemClock.uptimeMillis()
            val startUptimeMillis = android.os.Process.getStartUptimeMillis()
            // a process start older than a minute falls back to the provider's recorded time
            val startTime =
                if (uptimeMillis - startUptimeMillis > 60000L) AppStartTimeProvider.b else startUptimeMillis
            val foregroundListener = ActivityWindowHook(this, startTime, startupListener)
            registerActivityLifecycleCallbacks(foregroundListener)
        }

        registerActivityLifecycleCallbacks(ListenerCallbacks(LifecycleListener.instance))

        registerActivityLifecycleCallbacks(TrackerCallbacks(AdTrackers.tracker))
    }

    final override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_MODERATE -> {
                Log.e("FUCK", "App TRIM_MEMORY_MODERATE")
                com.bumptech.glide.c_2.b(this).get(this)
            }

            // Empties the bitmap cache, the memory cache and the array pool down to zero.
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                Log.e("FUCK", "App clearMemory")
                // Clears as much memory as possible.
                val glide = com.bumptech.glide.c_2.a(this)
                // The clearing below must run on the main thread; the assertion throws elsewhere.
                Threads.assertMainThread()
                glide.b.trimToSize(0L)
                glide.a.clearMemory()
                val arrayPool = glide.d as ArrayPool
                // Eviction runs under the pool's own lock.
                synchronized(arrayPool) {
                    arrayPool.evictToSize(0)
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    // params
    //--------------------------------------------------------------------------
    companion object {

        /**
         * Process-wide flags, read and written from anywhere in the app; the defaults hold until
         * something sets them.
         */
        var isDebugBuild = false
        var isAdsEnabled = false
        var startTimeMillis = 0L

        var activityCount = 0

        var isColdStart = false

        var isInBackground = false
        var isSplashShown = false

        var isPremium = false

        var isInitialized = false
        var isNetworkReady = false

        var currentScreen: Screen = Screen.SPLASH

        var flagPair: Pair<Boolean, Boolean> = Pair(false, false)
    }
}
