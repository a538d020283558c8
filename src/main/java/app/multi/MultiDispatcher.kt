/*
 * Bundles callbacks for subtitles, event storage, codec scoring, insets, tabs, rewards and track
 * selection into one class, with each callback picking its behaviour from kind and casting target
 * to the object it works on. A wrong kind/target pairing fails at the cast with ClassCastException
 * rather than at construction. Storage callbacks chain: execute with kind 1 builds a kind 6
 * instance and hands it to inTransaction, so that instance's apply runs against the SQLiteDatabase
 * argument it receives. Methods without a kind switch use target the same way for every kind.
 */
package app.multi

import activityresult.ActionHelper
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.datastore.preferences.protobuf.q0_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import codec.ScoreProvider
import collect.ImmutableList
import collect.RegularImmutableList
import com.applovin.shadow.okhttp3.Call
import com.applovin.shadow.okhttp3.EventListener
import com.applovin.shadow.okhttp3.internal.Util
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.internal.ads.zu
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textview.MaterialTextView
import com.elnetra.base.BaseApp
import com.elnetra.base.ui.BaseFeatureActivity
import com.elnetra.featuremain.ui.MainFragment
import app.media.detail.FileDetailFragment
import filedetail.FileDetailViewModel
import app.detail.FlagEmitLambda
import fragmentext.FragmentExt
import launcher.CoroutineLauncher
import app.media.detail.FlagUpdateContinuation
import mediadetail.MediaFileDetailFragment
import app.pellemex.MessageHostViewModel
import metrics.ClientMetrics
import metrics.ClientMetricsBuilder
import metrics.DropReason
import persistence.EventStore
import persistence.MetadataEntry
import persistence.Recorder
import com.elnetra.android.R
import ads2.RewardedAdHolder
import ads2.RewardedInterstitialAdHolder
import runtime.TransportContext
import scheduling.UploadRunner
import scheduling.WorkInitializer
import app.fragment.AdScreenFragment
import app.fragment.BaseScreenFragment
import screens.BindingScreenFragment
import screenshotdetail.DetailViewModelXi
import mediadetail.FlagToggleCoroutine
import app.detail.ScreenshotDetailFragment
import app.filedetail.ScreenshotFileDetailFragment
import screenshotfiledetail.ScreenshotFileDetailViewModel
import app.filedetail.SetFlagSuspendLambda
import source.TrackGroup
import subtitle.CueEncoder
import subtitle.CuesWithTiming
import subtitle.Sample
import subtitle.SubtitleExtractor
import synchronization.Listener
import thirdparty.ThirdPartyListener
import trackselection.CacheHelper
import trackselection.PlacementHolder
import trackselection.TrackSelectorParameters
import ui.DefaultFactoryProvider20
import ui.FactoryProvider

/**
 * One object for many small callbacks: [kind] selects the behaviour of each
 * callback and [target] is the captured object it works on.
 */
class MultiDispatcher(val kind: Int, val target: Any?) :
    Listener, androidx.media3.ui.f0_2, Recorder, OnUserEarnedRewardListener,
    ThirdPartyListener, OnApplyWindowInsetsListener, ActionHelper, CacheHelper, ScoreProvider,
    com.mbridge.msdk.config.component.info.provider.listener.a_2, EventListener.Factory,
    TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Ignores kind and forwards the map together with target to the static a of the same type
     * target is cast to.
     */
    override fun a(map: Map<Any?, Any?>?) {
        com.mbridge.msdk.config.component.info.provider.a_2.a(
            target as com.mbridge.msdk.config.component.info.provider.a_2,
            map
        )
    }

    /**
     * Kind 19 stores and possibly emits each decoded cue group; every other kind only collects it
     * into an ImmutableList.Builder.
     */
    override fun accept(datum: Any?) {
        when (kind) {
            19 -> {
                val extractor = target as SubtitleExtractor
                val cues = datum as CuesWithTiming
                // The sample is keyed by the cue start time and holds the cues encoded together
                // with their duration, so start, content and length travel together.
                val sample = Sample(cues.startTimeUs, CueEncoder.encode(cues.cues, cues.durationUs))
                extractor.samples.add(sample)
                val seekTimeUs = extractor.seekTimeUs
                // The sentinel -9223372036854775807 (one above Long.MIN_VALUE) writes every
                // sample; otherwise only cues ending at or after the seek time are written. With
                // seekTimeUs 5_000_000, a cue ending at 4_000_000 stays in samples but is not
                // written.
                if (seekTimeUs == -9223372036854775807L || cues.endTimeUs >= seekTimeUs) {
                    extractor.writeToOutput(sample)
                }
            }

            else -> (target as ImmutableList.Builder<CuesWithTiming>).add(datum as CuesWithTiming)
        }
    }

    /**
     * Kind 6 resets dropped-event bookkeeping on the given database; any other kind fills target's
     * map from a cursor. Both return null.
     */
    override fun apply(datum: Any?): Any? {
        when (kind) {
            6 -> {
                val store = target as EventStore
                val db = datum as SQLiteDatabase
                db.compileStatement("DELETE FROM log_event_dropped").execute()
                // The current clock time is concatenated straight into the SQL text, so the stored
                // upload time is the moment this statement is built.
                db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
                    .execute()
                return null
            }

            else -> {
                val map = target as HashMap<Long, MutableSet<MetadataEntry>>
                val cursor = datum as Cursor
                // Groups rows by the id in column 0, creating a set on first sight of an id, so
                // rows sharing an id end up in one set built from columns 1 and 2.
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    var set = map[id]
                    if (set == null) {
                        set = HashSet()
                        map[id] = set
                    }
                    set.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
                }
                return null
            }
        }
    }

    /**
     * Returns 0 when the codec's b matches neither format.n nor MediaCodecUtil.b(format); with a
     * match, it returns 1 only if both c(format, false) and d(format) hold.
     */
    override fun getScore(o: Any?): Int {
        val format = target as androidx.media3.common.a_2
        val codecInfo = o as androidx.media3.exoplayer.mediacodec.a_2
        val mimeType = codecInfo.b
        if (mimeType != format.n && mimeType != MediaCodecUtil.b(format)) {
            return 0
        }
        if (codecInfo.c(format, false) && codecInfo.d(format)) {
            return 1
        }
        return 0
    }

    /**
     * Ignores kind and builds the listener for each call from target and that call via Util.a.
     */
    override fun create(call: Call): EventListener {
        return Util.a(target as EventListener, call)
    }

    /**
     * Each branch reads the fragment's view model and launches a coroutine in its viewModelScope,
     * so the work is cancelled when that view model is cleared; kinds 5, 22 and 25 pick their own
     * fragment type and all other kinds use ScreenshotDetailFragment.
     */
    override fun e() {
        when (kind) {
            5 -> {
                val viewModel: ScreenshotFileDetailViewModel = (target as ScreenshotFileDetailFragment).viewModel
                CoroutineLauncher.launch(viewModel.viewModelScope, null, SetFlagSuspendLambda(viewModel, null, 0), 3)
            }

            22 -> {
                val viewModel: FileDetailViewModel = (target as FileDetailFragment).viewModel
                CoroutineLauncher.launch(viewModel.viewModelScope, null, FlagEmitLambda(viewModel, null, 0), 3)
            }

            25 -> {
                val viewModel = (target as MediaFileDetailFragment).viewModel
                CoroutineLauncher.launch(viewModel.viewModelScope, null, FlagUpdateContinuation(viewModel, null, 0), 3)
            }

            else -> {
                val viewModel: DetailViewModelXi = (target as ScreenshotDetailFragment).viewModel
                CoroutineLauncher.launch(viewModel.viewModelScope, null, FlagToggleCoroutine(viewModel, null, 0), 3)
            }
        }
    }

    /**
     * Kind 1 clears dropped-event records, kind 2 reads them into metrics, kind 3 deletes old
     * events and any other kind reschedules pending contexts.
     */
    override fun execute(): Any? {
        when (kind) {
            1 -> {
                val store = (target as UploadRunner).eventStore as EventStore
                // Passes a kind 6 instance, whose apply expects a SQLiteDatabase, so the delete
                // and timestamp update run as one transaction.
                store.inTransaction(MultiDispatcher(6, store))
                return null
            }

            2 -> {
                val store = target as EventStore
                val builder = ClientMetricsBuilder()
                val map = HashMap<Any?, Any?>()
                val db = store.getDb()
                db.beginTransaction()
                // endTransaction sits in finally and setTransactionSuccessful comes only after the
                // read, so an exception from the cursor work rolls the transaction back and still
                // rethrows.
                val metrics = try {
                    val result = EventStore.tryWithCursor(
                        db.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        androidx.transition.q_2(store, map, builder, 9)
                    ) as ClientMetrics
                    db.setTransactionSuccessful()
                    result
                } finally {
                    db.endTransaction()
                }
                return metrics
            }

            3 -> {
                val store = target as EventStore
                // Events older than the clean-up age are selected; with the clock at 10_000_000 ms
                // and an age of 7_000_000 ms the cutoff is 3_000_000 and any earlier timestamp_ms
                // qualifies.
                val cutoff = store.clock.getTime() - store.config.getEventCleanUpAge()
                val db = store.getDb()
                db.beginTransaction()
                val deleted = try {
                    val args = arrayOf(cutoff.toString())
                    // The count query and the delete share the same args and condition, so each
                    // dropped event recorded per transport matches a row removed in the same
                    // transaction.
                    val cursor = db.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.recordLogEventDropped(count, DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        // Closing in an inner finally frees the cursor even if recording a drop
                        // throws, before the outer transaction ends.
                        cursor.close()
                    }
                    val result = db.delete("events", "timestamp_ms < ?", args)
                    db.setTransactionSuccessful()
                    result
                } finally {
                    db.endTransaction()
                }
                // Returns the number of event rows deleted.
                return deleted
            }

            else -> {
                val initializer = target as WorkInitializer
                val db = (initializer.store as EventStore).getDb()
                db.beginTransaction()
                val contexts = try {
                    // The join with events means only contexts that still have stored events are
                    // returned, and distinct keeps each context once.
                    val result = EventStore.tryWithCursor(
                        db.rawQuery(
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            arrayOf<String>()
                        ),
                        com.facebook.appevents.u_2(15)
                    ) as List<TransportContext>
                    db.setTransactionSuccessful()
                    result
                } finally {
                    db.endTransaction()
                }
                // Scheduling happens after the transaction has ended, so the database is not held
                // while each context is passed to the scheduler with 1 and false.
                for (context in contexts) {
                    (initializer.scheduler as q0_2).p(context, 1, false)
                }
                return null
            }
        }
    }

    /**
     * The result is cast to Boolean, so a null or non-Boolean value throws before the fragment
     * launches the work.
     */
    override fun onResult(result: Any?) {
        val fragment = target as MainFragment
        val isGranted = result as Boolean
        FragmentExt.launch(fragment, zu(isGranted, fragment, null, 6))
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when (kind) {
            11 -> {
                val activity = target as BaseFeatureActivity
                val bars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() or
                            WindowInsetsCompat.Type.ime() or
                            WindowInsetsCompat.Type.displayCutout()
                )
                // Records the top inset only once: a first pass with top 0 leaves it at 0, a later
                // pass with top 63 stores 63, and after that the value never changes here.
                if (BaseApp.topInset == 0) {
                    val top = bars.top
                    if (top > 0) {
                        BaseApp.topInset = top
                    }
                }
                // Delegates to the activity and returns the insets unconsumed, so child views
                // still receive them.
                activity.onApplyWindowInsets(view, insets)
                insets
            }

            13 -> {
                val frame = target as FrameLayout
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
                val imeBottom = ime.bottom
                // Only a positive keyboard height pads the bottom: an IME bottom of 300 gives 300
                // px, and a hidden keyboard gives 0.
                val bottom = if (imeBottom <= 0) 0 else imeBottom
                frame.setPadding(bars.left, 0, bars.right, bottom)
                // Top padding is left at 0 and the insets are consumed, so views inside the frame
                // do not apply them again.
                WindowInsetsCompat.CONSUMED
            }

            14 -> {
                val fragment = target as BindingScreenFragment
                val bars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() or
                            WindowInsetsCompat.Type.ime() or
                            WindowInsetsCompat.Type.displayCutout()
                )
                val root = fragment.binding.root
                // Pads only the sides by the combined bar, IME and cutout insets; top and bottom
                // stay at 0.
                root.setPadding(bars.left, 0, bars.right, 0)
                WindowInsetsCompat.CONSUMED
            }

            15 -> (target as AdScreenFragment).handleWindowInsets(view, insets)
            else -> (target as BaseScreenFragment).onApplyInsets(view, insets)
        }
    }

    /**
     * Kind 26 only sets the title; every other kind also marks the tab selected or unselected.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            26 -> {
                val fragment: Fragment = target as DefaultFactoryProvider20
                tab.setCustomView(
                    LayoutInflater.from(fragment.requireContext())
                        .inflate(R.layout.item_restored_tab_layout, null)
                )
                (tab.customView as MaterialTextView).text =
                    if (position == 0) fragment.getString(R.string.all_chat)
                    else fragment.getString(R.string.all_media)
            }

            else -> {
                val fragment = target as FactoryProvider
                val view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_tab_restore_pager, null)
                tab.setCustomView(view)
                view.findViewById<MaterialTextView>(R.id.tv_title).text =
                    if (position == 0) fragment.getString(R.string.all_chat)
                    else fragment.getString(R.string.all_media)
                // The tab at the view model's selectedTab position is selected and all others
                // unselected, so the selection matches the view model each time a tab is
                // configured.
                if (position == (fragment.viewModelLazy.value as MessageHostViewModel).selectedTab) {
                    fragment.selectTab(tab)
                } else {
                    fragment.unselectTab(tab)
                }
            }
        }
    }

    /**
     * Both branches set the same two fields; only the holder type differs, with kind 8 using
     * RewardedAdHolder.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        when (kind) {
            8 -> {
                val holder = target as RewardedAdHolder
                holder.rewardEarned = true
                holder.rewardAmount = item.amount
            }

            else -> {
                val holder = target as RewardedInterstitialAdHolder
                holder.rewardEarned = true
                holder.rewardAmount = item.amount
            }
        }
    }

    /**
     * Builds one PlacementHolder per track index of the group, each with that track's entry from
     * formatSupport, so formatSupport must have at least group.length entries or indexing throws;
     * an empty group yields an empty list.
     */
    override fun create(session: Int, group: TrackGroup, formatSupport: IntArray): RegularImmutableList<PlacementHolder> {
        val parameters = target as TrackSelectorParameters
        val builder = ImmutableList.Builder<PlacementHolder>()
        for (i in 0 until group.length) {
            builder.add(PlacementHolder(session, group, i, parameters, formatSupport[i]))
        }
        return builder.build()
    }
}
