/*
 * Clears the window's bar colours, then builds an insets controller chosen by SDK level and sets
 * light icons for any bar that is not dark.
 */
package ui.window

import android.os.Build
import android.view.View
import android.view.Window
import androidx.appcompat.widget.k1_2
import androidx.core.view.a3_2
import androidx.core.view.b3_2
import androidx.core.view.c3_2
import androidx.core.view.d3_2
import androidx.core.view.e3_2
import androidx.core.view.r1_2
import com.google.android.gms.internal.ads.ig_2
import ui.view.ViewRef

/**
 * Makes the status bar and the navigation bar transparent and sets the appearance of their icons.
 */
open class EdgeToEdgeBasicStyler : EdgeToEdgeStyler() {

    override fun setUp(
        statusBarStyle: SystemBarStyle,
        navigationBarStyle: SystemBarStyle,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean,
    ) {
        r1_2.a(window, false)

        // Colour 0 is fully transparent, so content drawn behind the bars shows through.
        window.statusBarColor = 0
        window.navigationBarColor = 0
        ig_2.v(window)
        k1_2.f(window)

        val viewRef = ViewRef(view)
        val sdkInt = Build.VERSION.SDK_INT
        // The checks run from newest to oldest, so API 33 matches R and gets c3_2.
        val controller: e3_2 = when {
            sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> d3_2(window, viewRef)
            sdkInt >= Build.VERSION_CODES.R -> c3_2(window, viewRef)
            sdkInt >= Build.VERSION_CODES.O -> b3_2(window, viewRef)
            else -> a3_2(window, viewRef)
        }

        // The darkness flags are inverted, so a dark status bar passes false.
        controller.d(!statusBarIsDark)
        controller.c(!navigationBarIsDark)
    }
}
