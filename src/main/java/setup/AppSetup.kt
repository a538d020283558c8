package setup

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate

/** Process-wide settings that must hold before the first activity inflates a layout. */
object AppSetup {

    fun install(app: Application) {
        // Layouts set vector drawables on TextViews and buttons; below API 24's own vector
        // support in compound drawables this lets AppCompat load them from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
}
