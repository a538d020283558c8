package ui.window

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.k1_2
import androidx.core.view.a3_2
import androidx.core.view.b3_2
import androidx.core.view.c3_2
import androidx.core.view.d3_2
import androidx.core.view.e3_2
import androidx.core.view.i1_2
import androidx.core.view.r1_2
import dispatch.TaggedItem
import ui.view.ViewRef

/**
 * Makes the system bars transparent, looks through the children of the given view for one
 * tagged with a four-item list, and sets the appearance of the bar icons.
 */
class EdgeToEdgeTaggedStyler : EdgeToEdgeStylerBase() {

    override fun setUp(
        statusBarStyle: SystemBarStyle,
        navigationBarStyle: SystemBarStyle,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean,
    ) {
        // Same steps as EdgeToEdgeBasicStyler, except that ig_2.v(window) is not called and the
        // children are scanned first.
        r1_2.a(window, false)

        window.statusBarColor = 0
        window.navigationBarColor = 0

        // Stop at the first child whose tag is a four-item list starting with a TaggedItem
        if (view is ViewGroup) {
            for (child in i1_2(view)) {
                // Only runs when view is a ViewGroup; any other view goes straight to the bar
                // styling.
                val tag = (child as View).tag
                // tag[0] is read only after size == 4 has been checked, so a shorter list never
                // indexes out of range.
                if (tag is List<*> && tag.size == 4 && tag[0] is TaggedItem) {
                    for (item in tag) {
                    }
                    break
                }
            }
        }

        k1_2.f(window)

        val viewRef = ViewRef(view)
        val sdkInt = Build.VERSION.SDK_INT
        // Highest API level first; the first true branch picks the controller.
        val controller: e3_2 = when {
            sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> d3_2(window, viewRef)
            sdkInt >= Build.VERSION_CODES.R -> c3_2(window, viewRef)
            sdkInt >= Build.VERSION_CODES.O -> b3_2(window, viewRef)
            else -> a3_2(window, viewRef)
        }

        controller.d(!statusBarIsDark)
        controller.c(!navigationBarIsDark)
    }
}
