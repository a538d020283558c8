package app.cleanup

import app.fragment.Screen
import com.elnetra.featuremain.data.AlbumType
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.ui.MainFeatureEvent

// The main screen's events that open the recovery, restored, messages and storage screens; the hub
// (BaseMainActivity) hands each one's values to the screen it opens.

/** Choose how to scan for deleted files of [fileType]. */
data class SelectScan(val fileType: FileType) : MainFeatureEvent()

/** The scan of [fileType] and its albums. */
data class ShowRecovery(
    val fileType: FileType,
    val openFromSetting: Boolean,
    val openWorkState: Boolean,
) : MainFeatureEvent()

/** The files of one album of the storage analysis. */
data class ShowAlbumDetail(val fileType: FileType, val albumType: AlbumType) : MainFeatureEvent()

/** A file of the storage analysis. */
data class ShowMediaDetail(val value: ItemFile) : MainFeatureEvent()

/** A screenshot of the screenshot remover. */
data class ShowScreenshotDetail(val value: ItemFile) : MainFeatureEvent()

/** A file of a storage album, with share and open. */
data class ShowFileDetail(val value: ItemFile) : MainFeatureEvent()

/** Screenshots removed: [fileSize] bytes freed. */
data class ShowObvoTec(val fileSize: Long, val fromDetail: Boolean) : MainFeatureEvent()

/** Duplicates removed: [fileSize] bytes freed. */
data class ShowRemoveObvoTec(val fileSize: Long, val fromDetail: Boolean) : MainFeatureEvent()

/** The restored files, on the tab of [targetScreen]. */
data class ShowRestoredHost(val targetScreen: Screen) : MainFeatureEvent()

/** The WhatsApp messages, at [targetScreen]. */
data class ShowMessageHost(val targetScreen: Screen) : MainFeatureEvent()
