package coreui

import androidx.appcompat.app.AppCompatActivity
import com.elnetra.android.App
import com.elnetra.base.BaseApp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What every screen stands on: the Hilt application, its process-wide flags, the bases and routers. */
@RunWith(RobolectricTestRunner::class)
class CoreUiTest {

    @Test
    fun theManifestsHiltApplicationStartsAndTracksTheForeground() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        // Hilt injected BaseApp's fields before BaseApp.onCreate ran.
        assertTrue((app as BaseApp).installSourceHelper.context === app)

        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        assertTrue(BaseApp.isAdsEnabled)
        screen.pause().stop()
        assertFalse(BaseApp.isAdsEnabled)
    }
}
