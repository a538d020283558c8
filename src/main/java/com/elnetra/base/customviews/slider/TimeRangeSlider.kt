package com.elnetra.base.customviews.slider

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Picks one day between two days, one step a day; the days are "yyyy-MM-dd" texts, as the time
 * filter formats them. The picked day shows above the bar.
 */
class TimeRangeSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val label = TextView(context).apply { gravity = Gravity.CENTER }
    private val bar = SeekBar(context)
    private var firstDay = 0L
    private var listener: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(label)
        addView(bar)
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                label.text = currentDate
                if (fromUser) listener?.invoke(currentDate)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
    }

    /** The picked day. */
    val currentDate: String get() = format.format(firstDay + TimeUnit.DAYS.toMillis(bar.progress.toLong()))

    /** The picked day, in milliseconds at its start. */
    val currentMillis: Long get() = format.parse(currentDate)!!.time

    fun setListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    fun setDate(startDate: String, endDate: String, currentDate: String) {
        firstDay = format.parse(startDate)!!.time
        bar.max = days(firstDay, format.parse(endDate)!!.time)
        bar.progress = days(firstDay, format.parse(currentDate)!!.time).coerceIn(0, bar.max)
        label.text = this.currentDate
    }

    // Rounded, so a day that daylight saving makes 23 or 25 hours long still counts as one.
    private fun days(from: Long, to: Long) = ((to - from).toDouble() / TimeUnit.DAYS.toMillis(1)).roundToInt()
}
