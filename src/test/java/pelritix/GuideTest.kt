package pelritix

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.pelritix.R
import daltevan.HowWorkStablyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The guide that keeps the message capture running: its pages, their steps and the settings pages they open. */
@RunWith(RobolectricTestRunner::class)
class GuideTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun workStablyShowsNotificationAccessAndOpensItsSettingsUntilGranted() {
        // The main screen is not in the build yet: a Hilt activity of the app hosts the guide.
        val screen = Robolectric.buildActivity(LanguageActivity::class.java).setup()
        val activity = screen.get()
        val host = PelriTixHostFragment().apply {
            openFromSettingState = false
            openWorkStableState = true
        }
        show(activity, host)
        val page = awaitChild<HowWorkStablyFragment>(host)
        val access = page.contentView.findViewById<Button>(R.id.btn_way_1)
        val allowed = app.getString(R.string.service_all_has_allowed)
        assertNotEquals(allowed, access.text.toString())

        access.performClick()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // The user grants access in the system page and comes back.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "${app.packageName}/com.elnetra.Listener")
        screen.pause().resume()
        idle()
        assertEquals(allowed, access.text.toString())
        // Way 2 on this phone (no maker auto-start screen): App info.
        page.contentView.findViewById<Button>(R.id.btn_way_2).performClick()
        val info = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.action)
        assertEquals("package:${app.packageName}", info.dataString)
        screen.pause().stop().destroy()
    }

    private fun show(activity: FragmentActivity, fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private inline fun <reified T : Fragment> awaitChild(host: Fragment): T {
        repeat(50) {
            idle()
            host.childFragmentManager.fragments.firstOrNull { it is T && it.isResumed }?.let { return it as T }
        }
        error("${T::class.simpleName} not shown")
    }
}
