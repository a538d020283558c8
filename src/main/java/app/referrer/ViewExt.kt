package app.referrer

import android.view.View

/** The view helpers in the call form some screens use (ViewExt.clickWithDebounce(view) { }). */
object ViewExt {
    fun clickWithDebounce(view: View, onClick: (View) -> Unit) = view.setOnSafeClickListener(onClick)
}
