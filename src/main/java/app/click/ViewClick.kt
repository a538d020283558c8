package app.click

import android.view.View
import app.referrer.setOnSafeClickListener

/** A view's click, taken once per 500 ms (app.referrer's safe click): `ViewClick.from(view).onClick { }`. */
class ViewClick private constructor(private val view: View) {

    fun onClick(action: () -> Unit) = view.setOnSafeClickListener { action() }

    companion object {
        fun from(view: View) = ViewClick(view)
        fun of(view: View) = ViewClick(view)
    }
}

typealias SingleClick = ViewClick
