package effects

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** A view that shrinks a little while pressed, in the form PressEffect.with(view).setOnClickListener { }. */
class PressEffect private constructor(private val view: View) {

    @SuppressLint("ClickableViewAccessibility")
    fun setOnClickListener(action: (View) -> Unit) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(PRESSED).scaleY(PRESSED).setDuration(DURATION_MS)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS)
            }
            false
        }
        view.setOnClickListener(action)
    }

    companion object {
        private const val PRESSED = 0.94f
        private const val DURATION_MS = 100L

        fun with(view: View) = PressEffect(view)
    }
}
