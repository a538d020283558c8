package pelritix

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import app.raldevel.PreventClosedByBatterySavingFragment
import lormeren.PelriTixEnsureAppFragment
import onboarding.PermissionNeed
import pelritix.ui.PermissionNeededFragment
import android.provider.Settings
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.pelritix.R
import daltevan.HowWorkStablyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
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
        // A Hilt activity of the app hosts the guide as the main screen does (MainScreenTest opens it from home).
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

    @Test
    fun workStablyRebuildsItsViewWithTheWaysInTheNewContainer() {
        val screen = Robolectric.buildActivity(LanguageActivity::class.java).setup()
        val host = PelriTixHostFragment().apply {
            openFromSettingState = false
            openWorkStableState = true
        }
        show(screen.get(), host)
        val page = awaitChild<HowWorkStablyFragment>(host)
        // The view goes and comes back (as from the back stack); the fragment keeps its content view.
        host.childFragmentManager.beginTransaction().detach(page).commitNow()
        host.childFragmentManager.beginTransaction().attach(page).commitNow()
        idle()
        assertSame(page.binding.layoutContainer, page.contentView.parent)
        screen.pause().stop().destroy()
    }

    @Test
    fun guideListOpensThePagesAndBackClosesThem() {
        val screen = Robolectric.buildActivity(LanguageActivity::class.java).setup()
        val activity = screen.get()
        val host = PelriTixHostFragment().apply {
            openFromSettingState = false
            openWorkStableState = false
        }
        show(activity, host)
        val list = awaitChild<PelriTixFragment>(host)

        // What the capture service needs, one row each.
        list.binding.btnPermissionNeeded.performClick()
        val needed = awaitChild<PermissionNeededFragment>(host)
        val rows = needed.binding.recyclerView
        rows.measure(1080, 1920)
        rows.layout(0, 0, 1080, 1920)
        assertEquals(PermissionNeed.permissionNeeds.size, rows.adapter!!.itemCount)
        val texts = (0 until rows.childCount).map {
            rows.getChildAt(it).findViewById<TextView>(R.id.tv_description).text.toString()
        }
        assertEquals(PermissionNeed.permissionNeeds.map { app.getString(it.descriptionResId) }, texts)
        // Back shows the back interstitial (none is loaded here); its outcome closes the page.
        needed.binding.toolbarFull.ivLeft.performClick()
        awaitChild<PelriTixFragment>(host)
        assertEquals(listOf(list), host.childFragmentManager.fragments.filter { it.isAdded })

        // Battery optimisation: the request to leave the app out, then, once left out, the list.
        list.binding.btnBatterySaving.performClick()
        val battery = awaitChild<PreventClosedByBatterySavingFragment>(host)
        val step = battery.binding.layoutConfig.findViewById<Button>(R.id.step_battery_optimization)
        val allowed = app.getString(R.string.service_all_has_allowed)
        assertNotEquals(allowed, step.text.toString())
        step.performClick()
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
        assertEquals("package:${app.packageName}", request.dataString)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        screen.pause().resume()
        idle()
        assertEquals(allowed, step.text.toString())
        SystemClock.sleep(600)
        step.performClick()
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        battery.binding.layoutConfig.findViewById<View>(R.id.step_battery_settings).performClick()
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // System back: the page's router sends Back to the host.
        activity.onBackPressedDispatcher.onBackPressed()
        awaitChild<PelriTixFragment>(host)

        // Keeping the app in the recent apps: the steps over the wallpaper; back closes the page once.
        list.binding.btnEnsureApp.performClick()
        val ensure = awaitChild<PelriTixEnsureAppFragment>(host)
        assertNotNull(ensure.binding.llWallpaperContainer.findViewById<View>(R.id.iv_wallpaper_recent_app))
        ensure.binding.toolbar.ivLeft.performClick()
        awaitChild<PelriTixFragment>(host)
        assertEquals(listOf(list), host.childFragmentManager.fragments.filter { it.isAdded })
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
