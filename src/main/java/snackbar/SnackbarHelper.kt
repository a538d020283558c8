/*
 * Wraps a Material Snackbar made with empty text on containerLayout and restyles its view once in
 * init, setting padding, text style and color, a toast-style background, a 2000 ms duration and a
 * quarter of the elevation. updateLayout then places it by gravity and margins, and setMessage
 * fills in the text. The Snackbar itself is exposed as snackbarHolder.
 */
package snackbar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar

import app.network.ColorResources

class SnackbarHelper(val context: Context, containerLayout: ViewGroup) {

    /**
     * Snackbar.make walks up from containerLayout to find a parent, so the view can end up in a
     * CoordinatorLayout or a FrameLayout, which is why updateLayout handles both param types.
     */
    val snackbarHolder = Snackbar.make(containerLayout, "", Snackbar.LENGTH_SHORT)

    val view: View = snackbarHolder.view
    /**
     * R here is the Material library's, so snackbar_text is the library's own message view, and
     * app resources are written with their full R path.
     */
    val messageView: TextView = view.findViewById(R.id.snackbar_text)

    init {
        messageView.gravity = Gravity.CENTER_VERTICAL
        val verPadding =
            context.resources.getDimensionPixelSize(com.elnetra.android.R.dimen.design_snackbar_padding_vertical)
        // New LinearLayout params replace the existing ones, with margins of minus the vertical
        // design padding, so a 14px value gives -14px above and below and the 12dp view padding
        // sets the spacing.
        messageView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = -verPadding
            bottomMargin = -verPadding
        }
        val padding = context.resources.getDimensionPixelSize(com.elnetra.android.R.dimen._12dp)
        view.setPadding(padding, padding, padding, padding)

        messageView.setTextAppearance(com.elnetra.android.R.style.Body14Medium)
        messageView.setTextColor(context.getColor(ColorResources.neutral_dark))
        context.getDrawable(com.elnetra.android.R.drawable.bg_default_toast)?.let {
            view.background = it
        }
        messageView.compoundDrawablePadding = context.resources.getDimensionPixelSize(com.elnetra.android.R.dimen._8dp)

        // A positive value counts as milliseconds and replaces the LENGTH_SHORT passed to make.
        snackbarHolder.duration = 2000

        updateLayout(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)

        // A 6dp elevation, for example, becomes 1.5dp.
        view.elevation = view.elevation / 4
    }


    fun setMessage(message: String) {
        messageView.text = message
    }

    /**
     * Only the exact BOTTOM|CENTER_HORIZONTAL and TOP|CENTER_HORIZONTAL values set a margin; other
     * gravities just wrap the size, margins from earlier calls are never cleared, and other param
     * types stay unchanged.
     */
    fun updateLayout(
        gravity: Int,
        topMargin: Int = context.resources.getDimensionPixelSize(com.elnetra.android.R.dimen._56dp)
    ) {
        // Bottom placement always uses this 120dp margin; topMargin, 56dp by default, applies only
        // to top placement.
        val height = context.resources.getDimensionPixelSize(com.elnetra.android.R.dimen._120dp)
        val layoutParams = view.layoutParams
        if (layoutParams is CoordinatorLayout.LayoutParams) {
            layoutParams.gravity = gravity
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            when (gravity) {
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL -> {
                    layoutParams.bottomMargin = height
                }

                Gravity.TOP or Gravity.CENTER_HORIZONTAL -> {
                    layoutParams.topMargin = topMargin
                }
            }

        } else if (layoutParams is FrameLayout.LayoutParams) {
            layoutParams.gravity = gravity
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            when (gravity) {
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL -> {
                    layoutParams.bottomMargin = height
                }

                Gravity.TOP or Gravity.CENTER_HORIZONTAL -> {
                    layoutParams.topMargin = topMargin
                }
            }
        }
        // Setting the params again makes the view apply the changes in its next layout pass.
        view.layoutParams = layoutParams
    }
}
