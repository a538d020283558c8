package tooltip

import android.view.View
import app.referrer.setOnSafeClickListener

/** Ties an action to a view's taps (safe clicks), in the form attach(view).show(action). */
class TooltipHelper private constructor(private val view: View) {

    fun show(action: (View) -> Unit) = view.setOnSafeClickListener(action)

    companion object {
        fun attach(view: View) = TooltipHelper(view)
    }
}
