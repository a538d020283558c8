package com.elnetra.pelritix.customview

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/** A step's button in the battery-saving guide: a click opens the system page of the step. */
class PelriTixCommonStepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialButton(context, attrs)
