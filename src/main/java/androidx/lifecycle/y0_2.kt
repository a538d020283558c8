/*
 * Implements a no-argument factory whose result depends on variant. Each invoke casts target to
 * the type that variant expects and builds or reads one value, such as a config option, a helper
 * instance, a fresh UUID string, an iterator, the result of running an SQL string, or an
 * SQLiteOpenHelper. Nothing is cached, so every call repeats the work. A target of the wrong type
 * fails with ClassCastException.
 */
package androidx.lifecycle

import app.consent.AdmobManager
import analytics.AnalyticsTracker
import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import com.elnetra.base.customviews.shimmer.ShimmerBannerAnchored
import feature.ConfigClient
import helper.AdsHelper
import java.io.File
import java.util.UUID
import kotlin.jvm.functions.Function0
import remoteconfig.RemoteConfigRepository

/**
 * Value factory shared by several owners; [variant] selects what is built from [target].
 */
class y0_2(val variant: Int, val target: Any?) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (variant) {
            0 -> x0_2.c(target as q1_2)
            1 -> ((target as ConfigClient).configSource as RemoteConfigRepository).appConfig().option
            2 -> {
                val activity = target as g.c0_2
                g.z_2(activity)
            }
            3 -> AdsHelper.getInstance((target as AdmobManager).context)
            4 -> {
                val uuid = UUID.randomUUID()
                uuid.toString()
            }
            5 -> (target as Iterable<*>).iterator()
            6 -> {
                val tracker = target as AnalyticsTracker
                com.facebook.appevents.r_2(tracker.context)
            }
            7 -> {
                val callback = (target as m4.o_2)
                !callback.a.m() || callback.a.p()
            }
            8 -> {
                val statement = target as lm.l0_2
                val sql = statement.b()
                val database = statement.b as m4.c0_2
                database.a()
                database.b()
                database.j().writableDatabase.M(sql)
            }
            9 -> {
                val source = target as o4.t_2
                source.a.open(source.b)
            }
            10 -> {
                val owner = target as s4.j_2
                owner.lifecycle.a(s4.d_2(owner))
                // Variant 10 returns Unit instead of the result of lifecycle.a.
                Unit
            }
            11 -> ShimmerBannerAnchored.initShimmer(target as ShimmerBannerAnchored)
            else -> {
                val spec = target as w4.k_2
                val callback = spec.c
                val context: Context = spec.a
                val name = spec.b
                val helper: SQLiteOpenHelper
                // The database file goes under noBackupFilesDir only when a name is given and
                // spec.d is true; a null name or a false d passes name through unchanged.
                if (name != null && spec.d) {
                    val noBackupFilesDir = context.noBackupFilesDir
                    val absolutePath = File(noBackupFilesDir, name).absolutePath
                    helper = w4.j_2(context, absolutePath, gc.c_2(), callback)
                } else {
                    helper = w4.j_2(context, name, gc.c_2(), callback)
                }
                // Write-ahead logging follows spec.f and is set before the helper is returned.
                helper.setWriteAheadLoggingEnabled(spec.f)
                helper
            }
        }
    }
}
