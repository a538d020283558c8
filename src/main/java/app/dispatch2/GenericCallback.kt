/*
 * A single class that implements several callback interfaces and chooses its behaviour by kind.
 * get() checks whether a hardware bitmap copy fails on one Android release, apply() maps items to
 * a name, a value or a frozen list, and the other callbacks only cast their argument.
 */
package app.dispatch2

import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import androidx.activity.result.ActivityResult
import collect.FrozenList
import collect.ListTransforms
import common.ListenerEvent
import common.ValueConsumer
import functions.Mapper
import items.StorageCategoryItem
import mediasource.SourceEvent
import mediasource.TrackedPeriod
import mediatypes.MediaRecord
import results.ResultCallback
import suppliers.ValueSupplier

class GenericCallback(val kind: Int) : ListenerEvent, Mapper, ValueSupplier, ResultCallback, ValueConsumer {
    override fun get(): Any =
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8).let { source ->
                val result = source.copy(Bitmap.Config.HARDWARE, false)
                source.recycle()
                (result == null).also {
                    if (Log.isLoggable("GainmapWorkaroundCalc", Log.VERBOSE)) {
                        Log.v("GainmapWorkaroundCalc", "calculateNeedsGainmapDecodeWorkaround=$it")
                    }
                    result?.recycle()
                }
            }
        } else {
            false
        }

    override fun accept(t: Any?) {
        when (kind) {
            26 -> { (t as SourceEvent).payload }
        }
    }

    override fun apply(t: Any?): Any? =
        when (kind) {
            24 -> (t as StorageCategoryItem).javaClass.simpleName
            // Each group is mapped with kind 28, which falls to the else branch and reads
            // MediaRecord.value, and the result is copied into a FrozenList.
            25 -> FrozenList.copyOf(ListTransforms.transform((t as TrackedPeriod).trackGroups.groups, GenericCallback(28)))
            else -> (t as MediaRecord).value
        }

    override fun invoke(p1: Any?) {
        p1 as Language
    }

    override fun onResult(result: Any?) {
        result as ActivityResult
    }
}
