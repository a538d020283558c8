package com.elnetra.base.customviews.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.elnetra.featurefirst.R

/**
 * A row of dots, one per step, the current one in the app's colour: the intro pages' position
 * (follows a ViewPager2 through [setViewPager]) or a fixed step ([setIndex], intro v3's pages).
 */
class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var count = 3
    private var index = 0
    private val dotSize = 8 * resources.displayMetrics.density
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorPrimary)
    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.start_button_disabled)
    }

    fun setIndex(index: Int) {
        this.index = index
        invalidate()
    }

    fun setViewPager(viewPager: ViewPager2) {
        count = viewPager.adapter?.itemCount ?: 0
        setIndex(viewPager.currentItem)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                count = viewPager.adapter?.itemCount ?: 0
                setIndex(position)
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (count * 2 * dotSize).toInt() + paddingLeft + paddingRight
        val height = dotSize.toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val radius = dotSize / 2
        val cy = paddingTop + radius
        for (i in 0 until count) {
            val cx = paddingLeft + radius + i * 2 * dotSize
            canvas.drawCircle(cx, cy, radius, if (i == index) selectedPaint else paint)
        }
    }
}
