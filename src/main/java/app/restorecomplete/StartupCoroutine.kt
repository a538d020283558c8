/*
 * Picks one of thirteen small suspend bodies by the integer kind, casts the shared payload to the
 * type that body expects, and then updates stored preferences, starts SDKs or a referrer
 * connection, or computes a result. Most bodies return Unit. Kind 1 returns a native counter
 * value, kind 4 returns a Boolean about the invoked value, and kind 5 returns whether an ad click
 * reached the limit. Kind 8 returns a VolumeStorage summary and kind 9 returns the view model's
 * selection. A payload of the wrong type for its kind fails at the cast with a ClassCastException.
 */
package app.restorecomplete

import android.app.usage.StorageStatsManager
import android.os.Build
import android.os.storage.StorageManager
import android.provider.MediaStore
import android.util.Log
import androidx.dynamicanimation.animation.c_2
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.android.installreferrer.api.InstallReferrerClient
import com.appsflyer.AppsFlyerLib
import com.elnetra.android.App
import com.elnetra.base.BaseApp
import com.elnetra.featuremain.ui.iap.BaseIapActivity
import com.elnetra.featuremain.ui.MainFragment
import app.callbacks.CounterHolder
import app.callbacks.CounterValue
import app.consent.AdmobManager
import app.downloadcomplete.DownloadCompleteFragment
import app.duplicate.ui.DuplicateFilesFragment
import app.cleanup.MediaScanner
import app.cleanup.StorageCategoryAccumulator
import app.background.DefaultFactoryProvider20
import app.flow.FlowState
import app.permission.ActionHandler
import app.referrer.InstallSourceCallback
import app.resources.ColorIds
import com.elnetra.android.R
import app.sort.MimeTypeSize
import app.sort.VolumeStorage
import app.time.nowMillis
import app.util2.hasStoragePermission
import app.util2.isDebuggable
import app.util2.queryFiles
import app.remoteconfig2.RemoteConfigRepository
import kotlin.jvm.internal.Ref

/**
 * Coroutine bodies selected by [kind]; [payload] is the object each body works on.
 * For kind 4 the value passed to [invoke] is checked instead.
 */
class StartupCoroutine(
    private val kind: Int,
    private val payload: Any?,
) : suspend (Any?) -> Any? {
    /**
     * Every branch returns directly, so one body runs per call, and only kind 4 reads the value
     * argument.
     */
    override suspend fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val prefs = (payload as RestoreCompleteFragment).appPreferences
                // Adds one to the stored count, so 4 becomes 5; the else branch does the same for
                // the download-complete fragment's preferences.
                prefs.completedCount = prefs.completedCount + 1
                return Unit
            }
            1 -> {
                val self = payload as CounterHolder
                val counter = self.counter
                // Passes the counter's handle to a native call that increments the counter and
                // returns the new value, which is returned unchanged.
                return CounterValue.nativeIncrementAndGetCounterValue(counter.handle)
            }
            2 -> {
                val app = payload as App
                val adjustToken = app.getString(R.string.adjust_app_token)
                // A blank token resource skips Adjust setup entirely, but the AppsFlyer step below
                // still runs.
                if (!adjustToken.isBlank()) {
                    val level: LogLevel
                    val environment: String
                    // The debuggable flag changes only the environment string, sandbox or
                    // production; the log level is DEBUG in both branches.
                    if (app.isDebuggable()) {
                        level = LogLevel.DEBUG
                        environment = "sandbox"
                    } else {
                        level = LogLevel.DEBUG
                        environment = "production"
                    }
                    // The Facebook app id and log level are set on the config before initSdk,
                    // because the SDK receives the config at that call.
                    val config = AdjustConfig(app, adjustToken, environment)
                    config.setFbAppId(app.getString(R.string.facebook_app_id))
                    config.setLogLevel(level)
                    Adjust.initSdk(config)
                }
                val devKey = app.getString(R.string.appsflyer_dev_key)
                // AppsFlyer init does not depend on the Adjust step; a blank dev key skips it, and
                // no conversion listener is passed.
                if (!devKey.isBlank()) {
                    AppsFlyerLib.getInstance().init(devKey, null, app)
                }
                return Unit
            }
            3 -> {
                val helper = (payload as BaseApp).installSourceHelper
                val callback = InstallSourceCallback(0, helper)
                val client = InstallReferrerClient.newBuilder(helper.context).build()
                // The built client is stored on the helper so it stays reachable after this body
                // returns; the safe call skips startConnection when the client is null.
                helper.referrerClient = client
                client?.startConnection(c_2(2, helper, callback))
                return Unit
            }
            4 -> {
                // Returns true for every value other than FlowState.START, null included, so
                // passing START gives false.
                return value != FlowState.START
            }
            5 -> {
                val manager = payload as AdmobManager
                val prefs = manager.appPreferences
                // The clicked flag is set before the limit check, so it is stored even when this
                // click ends up blocked.
                prefs.hasClickedAd = true
                val remoteConfig = manager.remoteConfig as RemoteConfigRepository
                // Uses the cached config when one is present and loads it otherwise.
                var config = remoteConfig.preventAdClickConfig
                if (config == null) {
                    config = remoteConfig.loadPreventAdClickConfig()
                    Log.e("ALO", "getConfigPreventAdClick")
                }
                val now = nowMillis()
                // A click after the interval starts a new count, otherwise it adds to the current one.
                if (now - prefs.adClickWindowStart >= config.resetInterval) {
                    prefs.adClickCount = 1
                    prefs.adClickWindowStart = now
                } else {
                    val clickCount = prefs.adClickCount
                    prefs.adClickCount = clickCount + 1
                }
                // Reaching the limit moves the window start past the block duration.
                var blocked = false
                // Example with clickLimit 3, resetInterval 60000 and blockDuration 3600000,
                // starting from an old window: clicks at 0, 10000 and 20000 ms give counts 1, 2
                // and 3. The third click reaches the limit, so the start becomes 3620000, the
                // count drops to 0 and true is returned. Because the start now lies in the future,
                // later clicks add to the count until now passes the start by resetInterval.
                if (prefs.adClickCount >= config.clickLimit) {
                    prefs.adClickWindowStart = now + config.blockDuration
                    prefs.adClickCount = 0
                    blocked = true
                }
                return blocked
            }
            6 -> {
                val prefs = (payload as ActionHandler).appPreferences
                // Adds one to the stored action count for the handler's preferences.
                prefs.actionCount = prefs.actionCount + 1
                return Unit
            }
            7 -> {
                val prefs = (payload as MainFragment).appPreferences
                // Sets the main-open count back to zero rather than incrementing it.
                prefs.mainOpenCount = 0
                return Unit
            }
            8 -> {
                val self = payload as MediaScanner
                // Only the primary volume among the app's external files dirs is measured; if none
                // is primary, both sizes stay 0 and the category list stays empty.
                val externalFilesDirs = self.requireContext().getExternalFilesDirs(null)
                val storageManager = self.requireContext().getSystemService("storage") as StorageManager
                var categories = ArrayList<MimeTypeSize>()
                var totalSpace = 0L
                var freeSpace = 0L
                for (file in externalFilesDirs) {
                    val storageVolume = storageManager.getStorageVolume(file)
                    if (storageVolume == null || !storageVolume.isPrimary) {
                        continue
                    }
                    // On API 26 and up the totals come from StorageStatsManager for the default
                    // volume UUID; otherwise they come from the directory's own totalSpace and
                    // freeSpace.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val statsManager = self.requireContext().getSystemService("storagestats") as StorageStatsManager
                        totalSpace = statsManager.getTotalBytes(StorageManager.UUID_DEFAULT)
                        freeSpace = statsManager.getFreeBytes(StorageManager.UUID_DEFAULT)
                    } else {
                        totalSpace = file.totalSpace
                        freeSpace = file.freeSpace
                    }
                    // Without storage permission the list is emptied, so the result carries the
                    // volume sizes but no categories.
                    if (self.requireContext().hasStoragePermission()) {
                        val contentUri = MediaStore.Files.getContentUri("external")
                        val projection = arrayOf("_size", "mime_type", "_data")
                        val usedSpace = totalSpace - freeSpace
                        // Each size and count is a mutable ref, so the accumulator can add to it
                        // while the query walks the rows; the values are read back after the query
                        // returns.
                        val imagesSize = Ref.LongRef()
                        val videosSize = Ref.LongRef()
                        val audioSize = Ref.LongRef()
                        val documentsSize = Ref.LongRef()
                        val othersSize = Ref.LongRef()
                        val imagesCount = Ref.LongRef()
                        val videosCount = Ref.LongRef()
                        val audioCount = Ref.LongRef()
                        val documentsCount = Ref.LongRef()
                        val othersCount = Ref.LongRef()
                        try {
                            self.requireContext().queryFiles(
                                contentUri,
                                projection,
                                StorageCategoryAccumulator(
                                    othersCount, imagesSize, imagesCount, videosSize, videosCount,
                                    audioSize, audioCount, documentsSize, documentsCount, othersSize,
                                    totalSpace, freeSpace,
                                ),
                            )
                        } catch (e: Exception) {
                            // A failed query leaves the category sizes at zero.
                        }
                        // Each category gets two truncated percentages, its share of total space
                        // and its share of used space. For example, 2 GB of images on 64 GB total
                        // with 48 GB free (16 GB used) gives 3 (from 3.125) and 12 (from 12.5).
                        categories = ArrayList()
                        categories.add(
                            MimeTypeSize(
                                R.drawable.ic_analyze_storage_type_photo, "images", imagesCount.element,
                                imagesSize.element, (imagesSize.element * 1.0f / totalSpace * 100).toInt(),
                                (imagesSize.element * 1.0f / usedSpace * 100).toInt(), ColorIds.photo_in_storage,
                            )
                        )
                        categories.add(
                            MimeTypeSize(
                                R.drawable.ic_analyze_storage_type_video, "videos", videosCount.element,
                                videosSize.element, (videosSize.element * 1.0f / totalSpace * 100).toInt(),
                                (videosSize.element * 1.0f / usedSpace * 100).toInt(), ColorIds.video_in_storage,
                            )
                        )
                        categories.add(
                            MimeTypeSize(
                                R.drawable.ic_analyze_storage_type_audiio, "audio", audioCount.element,
                                audioSize.element, (audioSize.element * 1.0f / totalSpace * 100).toInt(),
                                (audioSize.element * 1.0f / usedSpace * 100).toInt(), ColorIds.audio_in_storage,
                            )
                        )
                        categories.add(
                            MimeTypeSize(
                                R.drawable.ic_analyze_storage_type_document, "documents", documentsCount.element,
                                documentsSize.element, (documentsSize.element * 1.0f / totalSpace * 100).toInt(),
                                (documentsSize.element * 1.0f / usedSpace * 100).toInt(), ColorIds.document_in_storage,
                            )
                        )
                        categories.add(
                            MimeTypeSize(
                                R.drawable.ic_analyze_storage_type_other, "others", othersCount.element,
                                othersSize.element, (othersSize.element * 1.0f / totalSpace * 100).toInt(),
                                (othersSize.element * 1.0f / usedSpace * 100).toInt(), ColorIds.other_in_storage,
                            )
                        )
                    } else {
                        categories = ArrayList()
                    }
                }
                // Used space is reported as total minus free; with no primary volume, all three
                // sizes are 0.
                return VolumeStorage(totalSpace, totalSpace - freeSpace, freeSpace, categories)
            }
            9 -> {
                val self = payload as DuplicateFilesFragment
                val viewModel = self.viewModel
                val currentList = self.adapter.currentList
                // Hands the adapter's current list to the view model and returns the selection it
                // computes; this body only reads fragment state.
                return viewModel.computeSelection(currentList)
            }
            // Resets the stored visit count to zero for the provider's preferences.
            10 -> {
                (payload as DefaultFactoryProvider20).appPreferences.visitCount = 0
                return Unit
            }
            // Closes the purchase activity passed as payload and returns Unit.
            11 -> {
                (payload as BaseIapActivity).finish()
                return Unit
            }
            else -> {
                // Any kind not matched above lands here, negatives and values above 11 included.
                // Such a call increments this count when its payload is a DownloadCompleteFragment
                // and throws at the cast otherwise.
                val prefs = (payload as DownloadCompleteFragment).appPreferences
                prefs.completedCount = prefs.completedCount + 1
                return Unit
            }
        }
    }
}
