package mainscreen

import android.app.Activity
import android.app.AppOpsManager
import android.os.Process
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.cleanup.ScanAction
import app.cleanup.SelectScan
import app.cleanup.ShowMessageHost
import app.cleanup.ShowRecovery
import app.cleanup.ShowRestoredHost
import app.fragment.Screen
import app.permission.Permission
import app.permission.PermissionHelper
import app.preferences.AppPreferences
import app.ui.rating.RateStarDialog
import com.elnetra.base.customviews.rating.StarRatingBar
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.OtherType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import com.elnetra.featuremain.ui.MainFeatureEvent
import com.elnetra.featuremain.ui.MainFragment
import com.elnetra.featuremain.ui.guidelinepermission.GuidelineGrantPermissionActivity
import java.time.Duration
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
import org.robolectric.shadows.ShadowEnvironment
import qi.WebViewFragment
import settings.SettingFragment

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
        view.findViewById<View>(R.id.tvChangeLanguage).performClick()
        val language = shadowOf(settings.requireActivity()).nextStartedActivity
        assertEquals(LanguageActivity::class.java.name, language.component?.className)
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
