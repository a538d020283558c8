package com.google.android.play.core.integrity

import android.app.Dialog
import android.content.Context
import android.media.MediaScannerConnection
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import java.io.File
import java.util.Locale
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KFunction1
import app.background.BaseFragment
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import viewbinding.FragmentViewBinding

/**
 * The app's fragment helpers (they only share a package with Play Integrity): view binding
 * delegates, flow collection tied to the fragment's view, and small formatting and media helpers.
 */
object r_2 {

    /** `by r_2.viewBinding(XBinding::bind)`: binds the fragment's whole view. */
    fun <T : ViewBinding> viewBinding(bind: KFunction1<View, T>): ReadOnlyProperty<Fragment, T> = viewbinding.viewBinding(bind)

    /** `by r_2.viewBinding { fragment -> XBinding.bind(...) }`: binds what the lambda picks from the fragment. */
    fun <F : Fragment, T : ViewBinding> viewBinding(factory: (F) -> T): ReadOnlyProperty<F, T> = FragmentViewBinding(factory)

    /** Collects [flow] while the fragment's view is at least STARTED. */
    fun <T> collectWhenStarted(owner: Fragment, flow: Flow<T>, collector: FlowCollector<T>) = collectWhileAtLeast(owner, flow, Lifecycle.State.STARTED, collector)

    /**
     * Collects [flow] while the fragment's view is at least [state]; collection stops below it and
     * starts again (a StateFlow hands over its current value again) when the view comes back to it.
     */
    fun <T> collectWhileAtLeast(owner: Fragment, flow: Flow<T>, state: Lifecycle.State, collector: FlowCollector<T>) {
        val viewOwner = owner.viewLifecycleOwner
        // What a screen's setupViews sends through a flow without replay, before its view starts,
        // is held for the collector until then.
        val held = mutableListOf<T>()
        val setup = if (owner is BaseFragment && flow is SharedFlow<T> && flow !is StateFlow<T>) {
            viewOwner.lifecycleScope.launch(start = CoroutineStart.UNDISPATCHED) {
                flow.collect { if (owner.isSettingUpViews && flow.replayCache.isEmpty()) held += it }
            }
        } else null
        viewOwner.lifecycleScope.launch {
            viewOwner.repeatOnLifecycle(state) {
                setup?.cancel()
                while (held.isNotEmpty()) collector.emit(held.removeAt(0))
                flow.collect(collector)
            }
        }
    }

    fun <T> collectAtState(owner: Fragment, flow: Flow<T>, state: Lifecycle.State, collector: FlowCollector<T>) = collectWhileAtLeast(owner, flow, state, collector)

    fun <T> collectStateWhenStarted(owner: Fragment, flow: StateFlow<T>, collector: FlowCollector<T>) = collectWhenStarted(owner, flow, collector)

    fun <T> collectStateWhileStarted(owner: Fragment, flow: StateFlow<T>, collector: FlowCollector<T>) = collectWhenStarted(owner, flow, collector)

    /** A media duration in milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    fun formatDuration(durationMillis: Long): String {
        val totalSeconds = maxOf(0L, durationMillis) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }

    /** The folder a file lives in, shown under the file's own name. */
    fun parentFolder(path: String): String = File(path).parent ?: path

    /** Has the media store index [paths] again, after a file was written, moved or deleted. */
    fun scanMediaFiles(context: Context, paths: List<String>) {
        MediaScannerConnection.scanFile(context.applicationContext, paths.toTypedArray(), null, null)
    }

    /** Keeps the dialog's content out of screenshots and screen recordings. */
    fun secureDialog(dialog: Dialog) {
        dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }
}

/** The same helpers imported on their own. */
fun <T : ViewBinding> viewBinding(bind: KFunction1<View, T>): ReadOnlyProperty<Fragment, T> = r_2.viewBinding(bind)

fun <T> collectWhenStarted(owner: Fragment, flow: Flow<T>, collector: FlowCollector<T>) = r_2.collectWhenStarted(owner, flow, collector)
