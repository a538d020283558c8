package app.referrer

import android.os.SystemClock
import android.view.View

// Visibility and click helpers that every screen uses.

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.show() = visible()

fun View.hide() = gone()

/** Shown when [visible], else gone. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.visibleIf(condition: Boolean) = setVisible(condition)

fun View.visibleOrGone(visible: Boolean) = setVisible(visible)

/** A button for something already granted or done can't be pressed again. */
fun View.updateState(done: Boolean) {
    isEnabled = !done
}

/**
 * Runs [onClick] for a click, but not for a second one within [SAFE_CLICK_INTERVAL_MS]: a double tap
 * must not open a screen twice.
 */
class SafeClickListener(private val onClick: (View) -> Unit) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < SAFE_CLICK_INTERVAL_MS) return
        lastClickTime = now
        onClick.invoke(v)
    }

    companion object {
        const val SAFE_CLICK_INTERVAL_MS = 500L
    }
}

fun View.setOnSafeClickListener(onClick: (View) -> Unit) = setOnClickListener(SafeClickListener(onClick))

fun View.onSafeClickListener(onClick: (View) -> Unit) = setOnSafeClickListener(onClick)

fun View.setOnSafeClick(onClick: (View) -> Unit) = setOnSafeClickListener(onClick)

fun View.safeClick(onClick: (View) -> Unit) = setOnSafeClickListener(onClick)

fun View.doClick(onClick: (View) -> Unit) = setOnSafeClickListener(onClick)

fun View.clicks(onClick: (View) -> Unit) = setOnSafeClickListener(onClick)

fun View.onClick(onClick: (View) -> Unit) = setOnSafeClickListener(onClick)

fun View.onSingleClick(onClick: (View) -> Unit) = setOnSafeClickListener(onClick)

fun View.setOnSingleClickListener(onClick: (View) -> Unit) = setOnSafeClickListener(onClick)

infix fun View.setOnClick(onClick: (View) -> Unit) = setOnSafeClickListener(onClick)
