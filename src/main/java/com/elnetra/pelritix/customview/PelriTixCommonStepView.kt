package com.elnetra.pelritix.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.elnetra.pelritix.R
import com.google.android.material.button.MaterialButton

/** A step's button in the battery-saving guide: a click opens the system page of the step. */
class PelriTixCommonStepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialButton(context, attrs) {

    /** Shows that the step is done already, as the work-stably guide shows an allowed way. */
    fun setDone(done: Boolean) {
        setText(if (done) R.string.service_all_has_allowed else R.string.service_guide_open_settings)
        backgroundTintList = ColorStateList.valueOf(
            context.getColor(if (done) R.color.support_04 else R.color.service_guide_button)
        )
    }
}
