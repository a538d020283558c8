package start

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.elnetra.featurefirst.R
import com.elnetra.featurefirst.language.Language
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.featurefirst.language.LanguageAdapter
import com.elnetra.featurefirst.splash.SplashActivity
import com.elnetra.featurefirst.uninstall.UninstallActivity
import java.time.Duration
import java.util.Calendar
import language.getLanguageCode
import notification.DailyNotificationReceiver
import notification.NotificationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import schedule.ScheduleDailyConfig
import uninstall.UninstallFragment
import uninstall.UninstallReasonFragment

/**
 * The start of the app through the Hilt application (the manifest's App): splash to the language
 * screen on a first run, the language choice, the uninstall retention flow from the launcher
 * shortcut, and the daily reminder that opens the splash.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun online() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private val screens = mutableListOf<ActivityController<out Activity>>()

    private fun <A : Activity> open(type: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(type, intent).setup().also { screens += it }.get()

    // Screens left started would count as an app in front for the tests that run next.
    @After
    fun closeScreens() {
        screens.asReversed().forEach { it.pause().stop().destroy() }
    }

    private fun idle(ms: Long = 500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Runs the app's clock (and its background work) until [activity] starts another screen. */
    private fun nextScreen(activity: Activity): Intent {
        repeat(240) {
            idle(250)
            Thread.sleep(10)
            shadowOf(activity).nextStartedActivity?.let { return it }
        }
        error("${activity.javaClass.simpleName} started no screen")
    }

    @Test
    fun firstRunGoesFromSplashToTheLanguageScreen() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = open(SplashActivity::class.java, launch)

        val next = nextScreen(splash)
        assertEquals(LanguageActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("is_first_run", false))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun choosingALanguageAppliesItAndRemembersIt() {
        val intent = Intent(app, LanguageActivity::class.java).putExtra("is_first_run", true)
        val activity = open(LanguageActivity::class.java, intent)
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_language)!!
        val position = (list.adapter as LanguageAdapter).currentList.indexOf(Language.French)
        list.scrollToPosition(position)
        layout(activity)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        activity.findViewById<View>(R.id.iv_right)!!.performClick()
        idle()

        assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals("fr", app.getLanguageCode())
        // The first run goes on to the main screen.
        assertEquals("com.elnetra.featuremain.ui.MainActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun uninstallShortcutOffersToKeepTheAppThenAsksWhyAndUninstalls() {
        val shortcut = Intent(app, SplashActivity::class.java).setAction("UNINSTALL")
        val splash = open(SplashActivity::class.java, shortcut)
        val next = nextScreen(splash)
        assertEquals(UninstallActivity::class.java.name, next.component!!.className)

        val uninstall = open(UninstallActivity::class.java, next)
        idle()
        (screenOn(uninstall) as UninstallFragment).requireView().findViewById<View>(R.id.tv_uninstall)!!.performClick()
        idle()
        assertTrue(screenOn(uninstall) is UninstallReasonFragment)

        // Back on the reason screen returns to the retention screen; going on again asks why.
        uninstall.onBackPressedDispatcher.onBackPressed()
        idle()
        (screenOn(uninstall) as UninstallFragment).requireView().findViewById<View>(R.id.tv_uninstall)!!.performClick()
        idle()
        (screenOn(uninstall) as UninstallReasonFragment).requireView().findViewById<View>(R.id.btn_uninstall)!!.performClick()
        val delete = shadowOf(uninstall).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, delete.action)
        assertEquals("package:${app.packageName}", delete.dataString)

        // Keeping the app goes to the main screen.
        uninstall.onBackPressedDispatcher.onBackPressed()
        idle()
        (screenOn(uninstall) as UninstallFragment).requireView().findViewById<View>(R.id.btn_not_uninstall)!!.performClick()
        assertEquals("com.elnetra.featuremain.ui.MainActivity", shadowOf(uninstall).nextStartedActivity.component!!.className)
    }

    @Test
    fun theDailyReminderFollowsTheFetchedScheduleAndOpensTheSplash() {
        val helper = NotificationHelper(app)
        val now = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 2, 21, 0, 0) }
        // Today's 20:30 has passed, so the first comes one interval (two days) later.
        helper.scheduleDailyNotification(ScheduleDailyConfig(true, 0, 20, 30, 2, 0), now.timeInMillis)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        val first = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(listOf(4, 20, 30), listOf(first.get(Calendar.DAY_OF_MONTH), first.get(Calendar.HOUR_OF_DAY), first.get(Calendar.MINUTE)))
        assertEquals(2 * AlarmManager.INTERVAL_DAY, alarm.interval)

        DailyNotificationReceiver().onReceive(app, Intent())
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, open.component!!.className)
        assertTrue(open.getBooleanExtra("EXTRA_DAILY_NOTIFICATION", false))
    }

    private fun screenOn(activity: AppCompatActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.uninstall_container)

    private fun layout(activity: Activity) {
        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY),
        )
        root.layout(0, 0, 720, 1440)
    }
}
