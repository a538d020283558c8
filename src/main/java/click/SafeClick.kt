package click

import android.view.View
import app.referrer.setOnSafeClickListener

/**
 * A click that ignores taps coming too fast after the last one (app.referrer's safe click), in the
 * builder form screens write: SafeClick.of(view).onClick { }.
 */
class SafeClick private constructor(private val view: View) {

    fun onClick(action: (View) -> Unit) = view.setOnSafeClickListener(action)

    fun listen(action: (View) -> Unit) = onClick(action)

    companion object {
        fun of(view: View) = SafeClick(view)

        fun from(view: View) = of(view)

        fun on(view: View) = of(view)
    }
}

typealias ClickDebouncer = SafeClick
