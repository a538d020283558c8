package common

import android.view.ViewGroup

/** Margins in pixels, start/top/end/bottom. */
data class Margins(val start: Int, val top: Int, val end: Int, val bottom: Int)

object ViewMargins {
    @JvmStatic
    fun applyMargins(params: ViewGroup.MarginLayoutParams, margins: Margins) {
        params.marginStart = margins.start
        params.topMargin = margins.top
        params.marginEnd = margins.end
        params.bottomMargin = margins.bottom
    }
}
