package start

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.preferences.AppPreferences
import com.elnetra.featurefirst.R
import com.elnetra.featurefirst.intro.IntroActivity
import com.elnetra.featurefirst.introv2.IntroV2Activity
import com.elnetra.featurefirst.introv3.IntroV3Activity
import com.elnetra.featurefirst.language.Language
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.featurefirst.language.LanguageAdapter
import com.elnetra.featurefirst.language.LanguageGroupModel
import com.elnetra.featurefirst.languagev2.LanguageV2Activity
import com.elnetra.featurefirst.languagev2.LanguageV2GroupAdapter
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import com.elnetra.featurefirst.splash.SplashActivity
import com.elnetra.featurefirst.uninstall.UninstallActivity
import java.time.Duration
import java.util.Calendar
import language.getLanguageCode
import notification.DailyNotificationReceiver
import notification.NotificationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import remote.RemoteConfigKey
import schedule.ScheduleDailyConfig
import uninstall.UninstallFragment
import uninstall.UninstallReasonFragment

/**
 * The start of the app through the Hilt application (the manifest's App): splash to the language
 * screen on a first run, the language choice, the intro version the remote config picks and on
 * to the main screen, a returning user's start, the uninstall retention flow from the launcher
 * shortcut, and the daily reminder that opens the splash. The intro tests write PNGs of the pages
 * to target/screens/.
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
        remoteValues()
    }

    // The remote config stand-in keeps what the app is given as defaults: the test's values.
    private fun remoteValues(vararg values: Pair<RemoteConfigKey, String>) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values.associate { it.first.key to it.second })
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun choosingALanguageAppliesItRemembersItAndTheIntroLeadsToTheMainScreen() {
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
        // The first run goes on to the intro the config's defaults name (the first version).
        val intro = shadowOf(activity).nextStartedActivity
        assertEquals(IntroActivity::class.java.name, intro.component!!.className)
        assertTrue(activity.isFinishing)

        // Its three pages go by with Next; the last one offers the finish step, which leads to the
        // main screen.
        val introScreen = open(IntroActivity::class.java, intro)
        val pager = introScreen.findViewById<ViewPager2>(R.id.view_pager)!!
        repeat(3) { page ->
            idle()
            layout(introScreen)
            assertEquals(page, pager.currentItem)
            shot(introScreen, "intro-v1-page-${page + 1}")
            if (page < 2) introScreen.findViewById<View>(R.id.btn_next)!!.performClick()
        }
        assertFalse(introScreen.findViewById<View>(R.id.btn_next)!!.isShown)
        introScreen.findViewById<View>(R.id.iv_step_finish_step3)!!.performClick()
        assertEquals(MAIN_ACTIVITY, nextScreen(introScreen).component!!.className)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theConfigsThirdIntroFollowsTheLanguageScreenAndEndsOnTheMainScreen() {
        remoteValues(RemoteConfigKey.ScreenIntroduction to """{"versionUsage": 3}""")
        val language = open(LanguageActivity::class.java, Intent(app, LanguageActivity::class.java).putExtra("is_first_run", true))
        idle()
        layout(language)
        language.findViewById<RecyclerView>(R.id.rv_language)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        language.findViewById<View>(R.id.iv_right)!!.performClick()
        idle()
        val intro = open(IntroV3Activity::class.java, nextScreen(language))

        val pager = intro.findViewById<ViewPager2>(R.id.view_pager)!!
        for (page in 1..3) {
            idle()
            layout(intro)
            assertEquals(page - 1, pager.currentItem)
            shot(intro, "intro-v3-page-$page")
            val button = if (page < 3) R.id.tv_next else R.id.tv_start
            intro.supportFragmentManager.findFragmentByTag("f${pager.currentItem}")!!.requireView().findViewById<View>(button).performClick()
        }
        assertEquals(MAIN_ACTIVITY, nextScreen(intro).component!!.className)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLanguageScreenV2LeadsToTheSecondIntroWhenTheConfigNamesThem() {
        remoteValues(
            RemoteConfigKey.ScreenLanguage to """{"versionUsage": 2}""",
            RemoteConfigKey.ScreenIntroduction to """{"versionUsage": 2}""",
        )
        val splash = open(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val language = open(LanguageV2Activity::class.java, nextScreen(splash))
        idle()
        layout(language)
        shot(language, "language-v2")
        val list = language.findViewById<RecyclerView>(R.id.rv_language)!!
        val french = (list.adapter as LanguageV2GroupAdapter).currentList.indexOf(LanguageGroupModel.FRENCH)
        list.scrollToPosition(french)
        layout(language)
        list.findViewHolderForAdapterPosition(french)!!.itemView.performClick()
        language.findViewById<View>(R.id.iv_right)!!.performClick()
        idle()
        assertEquals("fr", app.getLanguageCode())

        val intro = open(IntroV2Activity::class.java, nextScreen(language))
        val pager = intro.findViewById<ViewPager2>(R.id.view_pager)!!
        for (page in 1..3) {
            idle()
            layout(intro)
            assertEquals(page - 1, pager.currentItem)
            shot(intro, "intro-v2-page-$page")
            intro.findViewById<View>(R.id.tv_next)!!.performClick()
        }
        assertEquals(MAIN_ACTIVITY, nextScreen(intro).component!!.className)
    }

    @Test
    fun aReturningUserGoesFromSplashStraightToTheMainScreen() {
        AppPreferences(app).languageCode = "fr"
        val splash = open(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(MAIN_ACTIVITY, nextScreen(splash).component!!.className)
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
        assertEquals(MAIN_ACTIVITY, shadowOf(uninstall).nextStartedActivity.component!!.className)

        // Back on the retention screen as it opens leaves for the main screen as its buttons do.
        val again = open(UninstallActivity::class.java, next)
        idle()
        shadowOf(again).clearNextStartedActivities()
        again.onBackPressedDispatcher.onBackPressed()
        assertEquals(MAIN_ACTIVITY, shadowOf(again).nextStartedActivity?.component?.className)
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

    // A picture of the screen as it stands (real pixels in the NATIVE graphics mode).
    private fun shot(activity: Activity, name: String) {
        // Pictures load off the main thread and cross-fade in over the frames drawn meanwhile.
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        repeat(5) {
            idle(100)
            Thread.sleep(100)
            root.draw(Canvas(bitmap))
        }
        val file = File("target/screens").apply { mkdirs() }.resolve("$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun layout(activity: Activity) {
        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY),
        )
        root.layout(0, 0, 720, 1440)
    }

    private companion object {
        const val MAIN_ACTIVITY = "com.elnetra.featuremain.ui.MainActivity"
    }
}
