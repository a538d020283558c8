package draw

import android.view.Window

/**
 * Stands in for an activity's window callback and forwards every call to it; the actions added here
 * run once, when the window first gets its content (the decor view exists from then on).
 */
class WindowCallbackWrapper(private val delegate: Window.Callback) : Window.Callback by delegate {
    private val actions = mutableListOf<() -> Any?>()

    fun addAction(action: () -> Any?) {
        actions += action
    }

    override fun onContentChanged() {
        delegate.onContentChanged()
        val pending = actions.toList()
        actions.clear()
        pending.forEach { it() }
    }
}
