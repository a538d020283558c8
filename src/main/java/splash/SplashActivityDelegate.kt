/*
 * Prepares the splash window by applying the activity's theme and, on older Android versions only,
 * watching the decor view's child changes through a HierarchyListener.
 */
package splash

import android.os.Build
import android.util.TypedValue
import android.view.ViewGroup
import com.elnetra.featurefirst.splash.SplashActivity
import splashscreen.SplashScreenBase

class SplashActivityDelegate(activity: SplashActivity) : SplashScreenBase(activity) {
    private val hierarchyListener = HierarchyListener(this, activity)

    override fun configureWindow() {
        val splashActivity = activity as SplashActivity
        applyTheme(splashActivity.theme, TypedValue())

        // The listener is attached only below TIRAMISU (API 33), and newer versions leave the
        // decor view alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val mDecorView = splashActivity.window.decorView as ViewGroup
            mDecorView.setOnHierarchyChangeListener(hierarchyListener)
        }
    }
}
