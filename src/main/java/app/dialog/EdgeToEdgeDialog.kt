package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.view.WindowCompat

/**
 * A dialog drawn over the whole window, behind the system bars, with a dimmed backdrop. The
 * showing ones are kept so that a screen can close all of its activity's dialogs at once.
 */
open class EdgeToEdgeDialog(context: Context, @LayoutRes private val layoutId: Int) : Dialog(context) {

    /** Dark status bar icons, for a light screen behind the dialog. */
    var isStatusBarLight = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = isStatusBarLight
        }
    }

    override fun onStart() {
        super.onStart()
        showing += this
    }

    override fun onStop() {
        showing -= this
        super.onStop()
    }

    companion object {
        private val showing = mutableSetOf<EdgeToEdgeDialog>()

        /** Closes every dialog of this kind that shows over the activity. */
        fun dismissAll(activity: Activity) {
            showing.filter { it.ownerActivity == activity || it.context.findActivity() == activity }
                .forEach { it.dismiss() }
        }

        private fun Context.findActivity(): Activity? = when (this) {
            is Activity -> this
            is android.content.ContextWrapper -> baseContext.findActivity()
            else -> null
        }
    }
}
