package com.elnetra.featuremain.ui

import app.cleanup.SelectScan
import app.cleanup.ShowMessageHost
import app.cleanup.ShowRestoredHost
import app.files.openFile as openWithApp
import app.fragment.Screen
import app.util2.shareFiles
import com.elnetra.featuremain.data.OtherType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import dagger.hilt.android.AndroidEntryPoint

/**
 * The main screen: home and, over it, every feature, as BaseMainActivity routes them. The
 * onboarding screens end here (app.navigation.MainNavigator).
 */
@AndroidEntryPoint(BaseMainActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun loadInitialFragment() {
        // Every fresh start of the main screen counts: the rating and subscription prompts are
        // paced by it.
        appPrefs.increaseCountStartOpenApp()
        super.loadInitialFragment()
    }

    /** [text] names the screen (app.fragment.Screen) that the start asked for; it opens over home. */
    override fun handleText(text: String) {
        val event = when (val screen = Screen.entries.firstOrNull { it.name == text }) {
            Screen.RecoveryAlbumPhoto -> SelectScan(PhotoType)
            Screen.RecoveryAlbumVideo -> SelectScan(VideoType)
            Screen.RecoveryAlbumOther -> SelectScan(OtherType)
            Screen.RecoveryMessagesList, Screen.RecoveryMediaList -> ShowMessageHost(screen)
            Screen.RestoredPager -> ShowRestoredHost(screen)
            Screen.WelneZa -> MainFeatureEvent.ShowWelneZa
            Screen.Analytics -> MainFeatureEvent.ShowAnalytics
            Screen.Duplicate -> MainFeatureEvent.ShowDuplicateFiles
            Screen.SETTING -> MainFeatureEvent.ShowSettings
            else -> null
        }
        event?.let { setCurrentEvent(it) }
    }

    /** Shares the file at [path] through the app's FileProvider. */
    fun shareFile(path: String) = shareFiles(listOf(path))

    /** Opens the file at [path] in an app that shows its kind (ACTION_VIEW). */
    fun openFile(path: String) = openWithApp(path)
}
