package splashui

import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import app.splash.startup.SplashViewModel
import com.elnetra.featurefirst.splash.SplashActivity
import com.elnetra.android.R

/**
 * The splash countdown. It ticks every [tickMs] on the main looper: each tick keeps the elapsed
 * time in SplashViewModel.lastAdShownTime and fills the progress bar. cancel() pauses it (the
 * splash sets isPaused back and sends message 1 to resume). The wait for the ad ends, and the
 * splash goes on to show what it has (onNoAdAvailable), once the ad's load has answered
 * (isRated) and the splash has shown for its minimum time (sessionDuration), or else at the
 * deadline, which the splash may move on through SplashViewModel.firstLaunchTime. Once the
 * splash has asked for its ad to show (isSplashCompleted), the end of that show leads on and
 * the countdown stops.
 */
class SplashCountDownTimer(
    private val activity: SplashActivity,
    private val tickMs: Long,
    private val totalMs: Long,
) {
    var isPaused = false
    var isRunning = false
        private set
    private var elapsedMs = 0L

    private val viewModel by lazy { ViewModelProvider(activity)[SplashViewModel::class.java] }

    var handler: Handler? = Handler(Looper.getMainLooper()) { message ->
        if (message.what == MSG_TICK) tick()
        true
    }

    fun start() {
        elapsedMs = 0L
        isPaused = false
        handler?.removeMessages(MSG_TICK)
        handler?.sendEmptyMessage(MSG_TICK)
    }

    fun cancel() {
        synchronized(this) {
            isPaused = true
            isRunning = false
        }
        handler?.removeMessages(MSG_TICK)
    }

    private fun tick() {
        if (synchronized(this) { isPaused } || activity.isFinishing) return
        if (viewModel.isSplashCompleted) {
            isRunning = false
            return
        }
        isRunning = true
        viewModel.lastAdShownTime = elapsedMs
        activity.findViewById<ProgressBar>(R.id.linear_progress_bar)?.progress = elapsedMs.toInt()
        val deadline = if (viewModel.firstLaunchTime > 0L) viewModel.firstLaunchTime else totalMs
        if (elapsedMs >= deadline || (viewModel.isRated && elapsedMs >= viewModel.sessionDuration)) {
            isRunning = false
            activity.onNoAdAvailable()
            return
        }
        // A tick of 0 would spin; the next tick never goes past the deadline.
        val step = tickMs.coerceAtLeast(MIN_TICK_MS).coerceAtMost(deadline - elapsedMs)
        elapsedMs += step
        handler?.sendEmptyMessageDelayed(MSG_TICK, step)
    }

    companion object {
        private const val MSG_TICK = 1
        private const val MIN_TICK_MS = 100L
    }
}
