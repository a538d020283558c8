package com.elnetra.pelritix.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.elnetra.pelritix.R
import com.elnetra.pelritix.databinding.ViewServiceGuideHibernationBinding

/**
 * The work-stably guide's last way: turn off the system's "unused app" switch, so the app keeps
 * its permissions and is not paused. [setIsDisable] (true) shows that the switch is off already.
 */
class DisableHibernationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val binding = ViewServiceGuideHibernationBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun setIsDisable(disabled: Boolean) {
        binding.way2.setText(if (disabled) R.string.service_all_has_allowed else R.string.service_guide_open_settings)
        binding.way2.backgroundTintList = ColorStateList.valueOf(
            context.getColor(if (disabled) R.color.support_04 else R.color.service_guide_button)
        )
    }
}
