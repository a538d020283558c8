package com.elnetra.pelritix.customview

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** How to do a way: the instruction, then the name of the system option in bold. */
class GuideHowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun setContent(title: String, option: String) {
        text = SpannableStringBuilder(title).append('\n').apply {
            append(option, StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
