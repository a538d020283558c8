package mainscreen

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.cleanup.ScanAction
import app.cleanup.SelectScan
import app.cleanup.ShowMessageHost
import app.cleanup.ShowRecovery
import app.cleanup.ShowRestoredHost
import app.duplicate.ui.DuplicateFilesFragment
import app.fragment.Screen
import app.pellemex.MessageHostFragment
import app.permission.Permission
import app.permission.PermissionHelper
import app.preferences.AppPreferences
import app.recovery.RecoveryHostFragment
import app.restored.host.RestoredHostFragment
import app.subscription.IapSubscriptionFragment
import app.sylevik.SyleVikFragment
import app.ui.rating.RateStarDialog
import com.elnetra.base.BaseApp
import com.elnetra.base.customviews.rating.StarRatingBar
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.featurefirst.splash.SplashActivity
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.OtherType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import com.elnetra.featuremain.ui.Extra
import com.elnetra.featuremain.ui.MainActivity
import com.elnetra.featuremain.ui.MainFeatureEvent
import com.elnetra.featuremain.ui.MainFragment
import com.elnetra.featuremain.ui.guidelinepermission.GuidelineGrantPermissionActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import pelritix.PelriTixHostFragment
import qi.WebViewFragment
import selectscan.ui.SelectScanFragment
import settings.SettingFragment
import welneza.WelneZaFragment

/**
 * The main screen and what it opens: the storage permission flow with its guide, the rating sheet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class MainScreenTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle(ms: Long = 600) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    @Before
    fun sharedStorage() {
        // A phone has shared storage; Robolectric's has none until it is given one.
        ShadowEnvironment.addExternalDir("shared")
    }

    /** All-files access as the system's page leaves it (Environment.isExternalStorageManager). */
    private fun allFilesAccess(allowed: Boolean) {
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            "android:manage_external_storage", Process.myUid(), app.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )
    }

    /** A screen that asks for a permission, as the recovery screens do. */
    class PermissionScreen : Fragment() {
        val helper = PermissionHelper()
        val results = mutableListOf<Boolean>()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            helper.register(this, AppPreferences(requireContext()), {}) { results += it }
        }
    }

    private val started = mutableListOf<ActivityController<*>>()

    // A Hilt activity of the app to put the pieces in while the main screen itself is not built.
    private fun hostActivity() =
        Robolectric.buildActivity(GuidelineGrantPermissionActivity::class.java).setup().also { started += it }.get()

    @After
    fun closeScreens() {
        // The app counts its started screens across tests of one run (BaseApp.isAdsEnabled).
        started.forEach { it.pause().stop().destroy() }
        // FileProvider keeps the storage roots it first saw; the next test class has other ones.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
    }

    /** [screen] as the hub shows it, over the host's content. */
    private fun <F : Fragment> show(screen: F): F {
        hostActivity().supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        idle()
        return screen
    }

    @Test
    fun eachHomeEntryAsksTheHubForItsFeature() {
        val home = show(MainFragment())
        val entries = mapOf(
            R.id.tvRecoverPhotos to SelectScan(PhotoType),
            R.id.tvRecoverVideos to SelectScan(VideoType),
            R.id.tvRecoverFiles to SelectScan(OtherType),
            R.id.tvWhatsappMessages to ShowMessageHost(Screen.RecoveryMessagesList),
            R.id.tvRestoredFiles to ShowRestoredHost(Screen.RestoredPager),
            R.id.tvScreenshotRemover to MainFeatureEvent.ShowWelneZa,
            R.id.tvStorageAnalysis to MainFeatureEvent.ShowAnalytics,
            R.id.tvDuplicateFiles to MainFeatureEvent.ShowDuplicateFiles,
            R.id.tvKeepServiceAlive to MainFeatureEvent.ShowPelriTix,
            R.id.ivSetting to MainFeatureEvent.ShowSettings,
        )
        for ((id, event) in entries) {
            home.requireView().findViewById<View>(id).performClick()
            assertEquals(event, home.viewModel.pendingEvent)
        }
        // The select-scan screen's scan request reaches the hub as the recovery screens' event.
        home.viewModel.sendEvent(ScanAction(PhotoType, false, true))
        assertEquals(ShowRecovery(PhotoType, false, true), home.viewModel.pendingEvent)
    }

    @Test
    fun aWebPageShowsItsTitleAndUrlAndItsArrowGoesBack() {
        val page = show(WebViewFragment.newInstance("Terms", "https://example.com/terms"))
        assertEquals("Terms", page.binding.toolbar.tvTitle.text.toString())
        assertEquals("https://example.com/terms", shadowOf(page.binding.webView).lastLoadedUrl)
        page.binding.toolbar.ivLeft.performClick()
        assertEquals(MainFeatureEvent.Back, page.viewModel.pendingEvent)
    }

    @Test
    fun settingsEntriesDoWhatTheySay() {
        val settings = show(SettingFragment())
        val view = settings.requireView()
        val events = mapOf(
            R.id.tvRateApp to MainFeatureEvent.ShowRating(true),
            R.id.tvShareApp to MainFeatureEvent.Share,
            R.id.tvPrivacyPolicy to MainFeatureEvent.ShowPrivacyPolicy,
            R.id.tvTermsOfUse to MainFeatureEvent.ShowTermsOfUse,
            R.id.layoutBannerPremium to MainFeatureEvent.ShowSubscription(false),
        )
        for ((id, event) in events) {
            view.findViewById<View>(id).performClick()
            assertEquals(event, settings.viewModel.pendingEvent)
        }
        // The language screen knows the language in use: saving it again leaves the app's locales be.
        AppPreferences(app).languageCode = "fr"
        view.findViewById<View>(R.id.tvChangeLanguage).performClick()
        val intent = shadowOf(settings.requireActivity()).nextStartedActivity
        assertEquals(LanguageActivity::class.java.name, intent.component?.className)
        val language = Robolectric.buildActivity(LanguageActivity::class.java, intent).setup().also { started += it }.get()
        idle()
        language.findViewById<RecyclerView>(R.id.rv_language).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        language.findViewById<View>(R.id.iv_right).performClick()
        idle()
        assertTrue(language.isFinishing)
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty)
    }

    /** Runs the app's clock until [activity] starts another screen. */
    private fun nextScreen(activity: Activity): Intent {
        repeat(240) {
            idle(250)
            Thread.sleep(10)
            shadowOf(activity).nextStartedActivity?.let { return it }
        }
        error("${activity.javaClass.simpleName} started no screen")
    }

    /** The main screen once the subscription offer was shown in this process (as it is once a start). */
    private fun mainScreen(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        BaseApp.isSplashShown = true
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { started += it }.get().also { idle() }
    }

    private val MainActivity.top get() = supportFragmentManager.findFragmentById(R.id.main_feature_container)

    private fun MainActivity.back() {
        onBackPressedDispatcher.onBackPressed()
        idle()
    }

    @Test
    fun aReturningUsersStartLandsOnHomeWithTheOfferOverIt() {
        AppPreferences(app).languageCode = "en"
        BaseApp.isSplashShown = false
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().also { started += it }.get()
        val next = nextScreen(splash)
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().also { started += it }.get()
        idle()
        // The first start of the main screen in a process shows the subscription offer over home.
        assertTrue(main.top is IapSubscriptionFragment)
        main.back()
        assertTrue(main.top is MainFragment)
    }

    @Test
    fun eachHomeEntryOpensItsFeatureAndBackReturnsHome() {
        val main = mainScreen()
        val home = main.top as MainFragment
        val screens = mapOf(
            R.id.tvRecoverPhotos to SelectScanFragment::class.java,
            R.id.tvWhatsappMessages to MessageHostFragment::class.java,
            R.id.tvRestoredFiles to RestoredHostFragment::class.java,
            R.id.tvScreenshotRemover to WelneZaFragment::class.java,
            R.id.tvStorageAnalysis to SyleVikFragment::class.java,
            R.id.tvDuplicateFiles to DuplicateFilesFragment::class.java,
            R.id.tvKeepServiceAlive to PelriTixHostFragment::class.java,
            R.id.ivSetting to SettingFragment::class.java,
        )
        for ((id, screen) in screens) {
            home.requireView().findViewById<View>(id).performClick()
            idle()
            assertEquals(screen, main.top!!.javaClass)
            main.back()
            assertTrue("back from ${screen.simpleName}", main.top is MainFragment)
        }
        // Back on home leaves the app (the code asks no exit question there).
        main.back()
        assertTrue(main.isFinishing)
    }

    @Test
    fun choosingAScanOpensTheRecoveryScreensForItsType() {
        allFilesAccess(true)
        val main = mainScreen()
        main.viewModel.sendEvent(SelectScan(VideoType))
        idle()
        (main.top as SelectScanFragment).binding.cvScanDeleted.performClick()
        idle()
        val recovery = main.top as RecoveryHostFragment
        assertEquals(VideoType, recovery.fileType)
        assertFalse(recovery.isReopenFromPermissionSettingScanAllFile)
    }

    @Test
    fun theScreenTheStartNamesOpensOverHomeAndFilesAreSharedAndOpenedThroughTheProvider() {
        val main = mainScreen(Intent(app, MainActivity::class.java).putExtra(Extra.TEXT, Screen.SETTING.name))
        assertTrue(main.top is SettingFragment)
        main.back()
        assertTrue(main.top is MainFragment)

        val file = File(Environment.getExternalStorageDirectory(), "Pictures/a.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
        main.shareFile(file.path)
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.single()
        assertEquals("content://com.elnetra.android.provider/external/Pictures/a.jpg", uri.toString())

        main.openFile(file.path)
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(uri, view.data)
        assertEquals("image/jpeg", view.type)
    }

    @Test
    fun settingsOpenTheirPagesTheRatingSheetAndTheShareSheet() {
        val main = mainScreen()
        main.viewModel.sendEvent(MainFeatureEvent.ShowSettings)
        idle()
        fun settings() = (main.top as SettingFragment).requireView()

        settings().findViewById<View>(R.id.tvPrivacyPolicy).performClick()
        idle()
        val page = main.top as WebViewFragment
        assertEquals(main.getString(R.string.link_policy), shadowOf(page.binding.webView).lastLoadedUrl)
        main.back()

        settings().findViewById<View>(R.id.tvShareApp).performClick()
        idle()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(app.packageName))

        settings().findViewById<View>(R.id.tvRateApp).performClick()
        idle()
        assertTrue(main.supportFragmentManager.fragments.any { it is RateStarDialog })
    }

    @Test
    fun storageAccessGoesThroughTheSystemPageWithTheGuideOverIt() {
        allFilesAccess(false)
        val activity = hostActivity()
        val screen = PermissionScreen()
        activity.supportFragmentManager.beginTransaction().add(screen, null).commitNow()

        screen.helper.requestPermission(Permission.Storage, Screen.RecoveryAlbumPhoto)
        // The system's page, and the guide over it.
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList()
        val systemPage = started.single { it.intent.action == Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION }
        assertEquals("package:" + app.packageName, systemPage.intent.dataString)
        assertTrue(started.any { it.intent.component?.className == GuidelineGrantPermissionActivity::class.java.name })

        // The user allows it there and comes back.
        allFilesAccess(true)
        shadowOf(activity).receiveResult(systemPage.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(true), screen.results)

        // Asked again with the access held, it answers at once.
        screen.helper.requestPermission(Permission.Storage, Screen.SelectScan)
        assertEquals(listOf(true, true), screen.results)
    }

    @Test
    fun theGuideNamesTheAppAndATapClosesIt() {
        val guide = hostActivity()
        val title = guide.findViewById<TextView>(R.id.title)
        assertTrue(title.text.contains(guide.getString(R.string.app_name)))
        (title.parent as View).performClick()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun theRatingSheetRecordsARatingOnceStarsAreChosen() {
        val activity = hostActivity()
        var closed = false
        RateStarDialog().apply { onDismiss = { closed = true } }.show(activity.supportFragmentManager, "")
        idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<RateStarDialog>().single()
        val button = sheet.requireView().findViewById<View>(R.id.btnRateAction)
        assertFalse(button.isEnabled)

        sheet.requireView().findViewById<StarRatingBar>(R.id.rbRate).rating = 5f
        assertTrue(button.isEnabled)
        button.performClick()
        idle()

        assertTrue(AppPreferences(app).isRated())
        assertTrue(closed)
        assertTrue(activity.supportFragmentManager.fragments.none { it is RateStarDialog })
    }
}
