package com.elnetra.pelritix.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A way's heading in the service guide ("Way 2", "Way 3"). */
class GuideWayTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun setWayText(way: String) {
        text = way
    }
}
