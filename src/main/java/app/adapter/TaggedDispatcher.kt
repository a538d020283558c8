/*
 * A multi-purpose adapter that implements many unrelated callback interfaces, where an integer
 * kind and an untyped target select what each callback does. Each constructor fixes a kind and
 * keeps one argument as target. Callbacks that serve several kinds switch on kind and cast target
 * to the type that branch expects. The other callbacks cast target to a single type whatever the
 * kind, so calling a callback on an instance built for another kind throws ClassCastException. For
 * example, the ByteBuffer constructor feeds d and zza_4, the ClipData constructor feeds the
 * ContentInfo.Builder methods, and the d_2 constructor feeds parseComposition.
 */
package app.adapter

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.n_2
import com.android.billingclient.api.ProxyBillingActivityV2
import com.android.billingclient.api.i_2
import com.android.billingclient.api.k_2
import com.google.android.gms.ads.internal.client.zzba
import com.google.android.gms.ads.internal.util.client.zzo
import com.google.android.gms.ads.internal.util.zze
import com.google.android.gms.internal.ads.a10
import com.google.android.gms.internal.ads.d20
import com.google.android.gms.internal.ads.f10
import com.google.android.gms.internal.ads.j5_2
import com.google.android.gms.internal.ads.n40
import com.google.android.gms.internal.ads.oe
import com.google.android.gms.internal.ads.rv
import com.google.android.gms.internal.ads.vm_2
import com.google.android.gms.internal.ads.xm
import com.google.android.gms.internal.ads.zzaam
import com.google.android.gms.internal.ads.zzaap
import com.google.android.gms.internal.ads.zzaay
import com.google.android.gms.internal.ads.zzbg
import com.google.android.gms.internal.ads.zzbiq
import com.google.android.gms.internal.ads.zzbsp
import com.google.android.gms.internal.ads.zzbto
import com.google.android.gms.internal.ads.zzbtt
import com.google.android.gms.internal.ads.zzbtu
import com.google.android.gms.internal.ads.zzbyh
import com.google.android.gms.internal.ads.zzcbd
import com.google.android.gms.internal.ads.zzcfr
import com.google.android.gms.internal.ads.zzcfv
import com.google.android.gms.internal.ads.zzcfw
import com.google.android.gms.internal.ads.zzcfy
import com.google.android.gms.internal.ads.zzcga
import com.google.android.gms.internal.ads.zzcgd
import com.google.android.gms.internal.ads.zzchd
import com.google.android.gms.internal.ads.zzcil
import com.google.android.gms.internal.ads.zzcjn
import com.google.android.gms.internal.ads.zzckc
import com.google.android.gms.internal.ads.zzcku
import com.google.android.gms.internal.ads.zzcmr
import com.google.android.gms.internal.ads.zzcvf
import com.google.android.gms.internal.ads.zzcvg
import com.google.android.gms.internal.ads.zzcxt
import com.google.android.gms.internal.ads.zzcyx
import com.google.android.gms.internal.ads.zzdcr
import com.google.android.gms.internal.ads.zzdej
import com.google.android.gms.internal.ads.zzdfx
import com.google.android.gms.internal.ads.zzdio
import com.google.android.gms.internal.ads.zzdip
import com.google.android.gms.internal.ads.zzdlz
import com.google.android.gms.internal.ads.zzdvm
import com.google.android.gms.internal.ads.zzdwh
import com.google.android.gms.internal.ads.zzecf
import com.google.android.gms.internal.ads.zzedo
import com.google.android.gms.internal.ads.zzegi
import com.google.android.gms.internal.ads.zzegr
import com.google.android.gms.internal.ads.zzehd
import com.google.android.gms.internal.ads.zzekg
import com.google.android.gms.internal.ads.zzetk
import com.google.android.gms.internal.ads.zzetr
import com.google.android.gms.internal.ads.zzfgm
import com.google.android.gms.internal.ads.zzfkc
import com.google.android.gms.internal.ads.zzfok
import com.google.android.gms.internal.ads.zzfor
import com.google.android.gms.internal.ads.zzfpl
import com.google.android.gms.internal.ads.zzfuk
import com.google.android.gms.internal.ads.zzfuw
import com.google.android.gms.internal.ads.zzfwf
import com.google.android.gms.internal.ads.zzgjm
import com.google.android.gms.internal.ads.zzgqz
import com.google.android.gms.internal.ads.zzgwj
import com.google.android.gms.internal.ads.zzgwm
import com.google.android.gms.internal.ads.zzhbt
import com.google.android.gms.internal.ads.zzhbw
import com.google.android.gms.internal.ads.zzhkq
import com.google.android.gms.internal.play_billing.zzc
import en.n1_2
import en.t_2
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.GZIPInputStream
import java.util.zip.ZipInputStream
import app.adapter.b_2
import app.adapter.c_2
import app.adapter.d_2
import org.json.JSONException
import org.json.JSONObject
import app.util.g_2
import y0.m_2
import y0.u_2
import z5.f_2
import androidx.appcompat.app.i0_2
import androidx.appcompat.app.j0_2
import androidx.appcompat.view.menu.o_2
import androidx.appcompat.view.menu.z_2
import androidx.core.view.h_2
import com.airbnb.lottie.e0_2

// kind selects which wrapped callback this instance serves; target is the object it acts on.
class TaggedDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) : z_2, androidx.core.view.e_2,
    u_2, i.a_2, zzaap, j5_2, zzcga, zzcfy, zzhbt, zzcjn, zzdio, zzcil, zzcmr, zzbyh, xm, zzetr,
    f5.e_2, zzgjm, zzgqz, zzhkq {
/**
 * Kind 29 with a fresh AtomicBoolean set to false as target.
 */
constructor() : this(29, AtomicBoolean(false))

constructor(
    parcel: zzbtt?,
    childWorkSource: zzbto
) : this(10, childWorkSource) {
    // The null check runs only after delegation has stored childWorkSource as target, so a null
    // parcel throws NullPointerException to the caller, and parcel itself is never kept.
    Objects.requireNonNull(parcel)
}

/**
 * Only ohHttpClientBase is kept, as the kind 21 target, and owner is discarded; in zzb the
 * fallback branch later casts target to zzfok.
 */
constructor(
    owner: zzekg?,
    ohHttpClientBase: zzfok
) : this(21, ohHttpClientBase)

/**
 * Slicing gives the target its own position and limit, with index 0 at the caller's current
 * position. For example, a buffer at position 100 with limit 300 becomes a 200-byte target, so
 * offsets passed to d are relative to 100 and the caller's markers are never moved here.
 */
constructor(buffer: ByteBuffer) : this(8, buffer.slice())

/**
 * Only the cache is kept, for parseComposition; owner is ignored.
 */
constructor(cache: d_2, owner: b_2?) : this(0, cache)

/**
 * Target is whatever d_2.j returns for the clip and source; a, e, setExtras and build later cast
 * it to ContentInfo.Builder.
 */
constructor(data: ClipData, source: Int) : this(2, androidx.core.view.d_2.j(data, source))

    /**
     * Starts at most one connection per executor and hands every caller the same future a.
     */
    override fun b(request: zzcbd): g_2 {
        val executor: zzegi = (target as zzehd).b
        val arg = request.h
        // Kotlin's synchronized is inline, so the returns inside it leave b directly and release
        // the lock on executor.b on the way out.
        val failed: n40 = synchronized(executor.b) {
            if (executor.h == 1 || executor.h == 3) {
                // When c is already set, a connect is under way and the existing future is
                // returned without reconnecting.
                if (executor.c) {
                    return executor.a
                }
                // State is set to 3 and c marked before connecting, so a concurrent caller waiting
                // on the lock sees c true and takes the early return.
                executor.h = 3
                executor.c = true
                executor.g = arg
                executor.f.checkAvailabilityAndConnect()
                val future: zzcfw = executor.a
                // The vm_2 listener is attached before the future is returned, so it also runs if
                // the future completes right away.
                future.addListener(
                    vm_2(
                        executor,
                        0
                    ), zzcfr.h
                )
                return future
            }
            // For any state other than 1 or 3, the value built from zzegr(2) is what b returns.
            zzhbw.b(zzegr(2))
        }
        return failed
    }

    private fun ignoreError(e: Throwable) {

    }

    /**
     * Wraps the result and string in k_2 and passes it to N on the target.
     */
    fun onPurchaseResult(result: i_2, str: String) {
        val userGroup: n1_2 = target as t_2

        userGroup.N(k_2(result, str))
    }

    fun forwardToListener(value: Long, flag: Boolean) {
        val listener: zzchd? = (target as zzckc).l
        // When the target's l is null, the value and flag are dropped without any error.
        if (listener != null) {
            listener.b(value, flag)
        }
    }

    /**
     * Reports the outcome of an activity result to the proxy's receiver D and then always finishes
     * the proxy activity, even when D is null.
     */
    override fun k(value: Any?) {
        val proxy = target as ProxyBillingActivityV2
        val result = value as ActivityResult
        val intent = result.b
        val resultCode = result.a
        var extras = intent?.extras
        // Any code other than RESULT_OK, for example RESULT_CANCELED, forces a non-null bundle
        // carrying error reason 134 and a detail string with that code.
        if (resultCode != Activity.RESULT_OK) {
            if (extras == null) {
                extras = Bundle()
            }
            zzc.h(
                "ProxyBillingActivityV2",
                "External offer flow finished with resultCode: $resultCode"
            )
            extras.putInt(
                "INTERNAL_LOG_ERROR_REASON",
                134
            )
            extras.putString(
                "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                "External offer flow finished with error resultCode: $resultCode"
            )
        }

        // The billing response code is read from the intent whatever the activity result code was,
        // so a non-OK activity result can still carry response code 0.
        val responseCode = zzc.e(intent, "ProxyBillingActivityV2").a
        val externalResultReceiver = proxy.D
        if (externalResultReceiver != null) {
            // When the result is RESULT_OK and the intent has no extras, extras is still null here
            // and is sent as null.
            externalResultReceiver.send(responseCode, extras)
        } else {
            zzc.h(
                "ProxyBillingActivityV2",
                "External offer flow result receiver is null"
            )
        }
        if (responseCode != 0) {
            zzc.h(
                "ProxyBillingActivityV2",
                "External offer flow finished with billing responseCode: $responseCode"
            )
        }
        proxy.finish()
    }

    override fun a(uri: Uri?) {
        androidx.core.view.d_2.u(target as ContentInfo.Builder, uri)
    }

    /**
     * Completion callback for the no-argument case; kinds 22, 23 and the fallback clear the stored
     * result under the holder's monitor, the same lock c takes when storing it, so a clear and a
     * store never interleave.
     */
    override fun zza() {
        when (kind) {
            10 -> {
                val reference: zzcgd = target as zzbto
                zze.zza("Rejecting reference for JS Engine.")
                val flag = zzbiq.F8
                // The zzbiq.F8 flag chooses between reporting an IllegalStateException through c
                // and calling b on the reference.
                if (zzba.zzc().a(flag) as Boolean) {
                    reference.c(
                        "SdkJavascriptFactory.createNewReference.FailureCallback",
                        IllegalStateException("Unable to create JS engine reference.")
                    )
                } else {
                    reference.b()
                }
            }

            17 -> {
                (target as zzcfv).a()
            }

            18 -> {
                val listeners: zzdip = (target as zzdwh).c
                // Calls q on each registered zzdcr listener through i0; zzb does the same with b.
                listeners.i0 { listener -> (listener as zzdcr).q() }
            }

            22 -> {
                val holder = target as zzetk
                synchronized(holder) {
                    holder.j = null
                }
            }

            23 -> {
                val holder = target as zzfgm
                synchronized(holder) {
                    holder.k = null
                }
            }

            else -> {
                val holder = target as zzfkc
                synchronized(holder) {
                    holder.d = null
                }
            }
        }
    }

    override fun e(flags: Int) {
        androidx.core.view.d_2.t(target as ContentInfo.Builder, flags)
    }

    /**
     * Feeds the byte range [position, position + size) of the target buffer into every digest.
     */
    override fun d(messageDigests: Array<out MessageDigest>, position: Long, size: Int) {
        val mappedBuffer = target as ByteBuffer
        val duplicate: ByteBuffer
        // The lock guards against another caller changing the shared buffer's limit and position
        // between these calls. The limit is set before the position, so the new position never
        // exceeds the limit: for position 1024 and size 4096, the limit becomes 5120, the position
        // 1024, and the slice holds 4096 bytes.
        synchronized(mappedBuffer) {
            val end = position.toInt()
            mappedBuffer.limit(end + size)
            mappedBuffer.position(end)
            duplicate = mappedBuffer.slice()
        }
        for (messageDigest in messageDigests) {
            // Digesting a ByteBuffer consumes it up to its limit, so the slice is rewound to 0 so
            // that each digest sees the full range.
            duplicate.position(0)
            messageDigest.update(duplicate)
        }
    }

    override fun setExtras(extras: Bundle?) {
        androidx.core.view.d_2.v(target as ContentInfo.Builder, extras)
    }

    /**
     * The platform ContentInfo built from the target is wrapped first in f_2 and then in h_2.
     */
    override fun build(): h_2 {
        return h_2(f_2((target as ContentInfo.Builder).build()))
    }

    override fun zzb() {
        val listeners: zzdip = (target as zzdwh).c
        listeners.i0 { listener ->
            (listener as zzdcr).b()
        }
    }

    /**
     * For kind 8 this is the number of bytes that remained in the caller's buffer at construction,
     * because target is a slice.
     */
    override fun zza_4(): Long {
        val buffer = target as ByteBuffer
        return buffer.capacity().toLong()
    }

    /**
     * Success callback with a value. Kind 9 sets i to 1 only when the engine's zzk is true and
     * otherwise leaves i as it was; kinds 14 and 15 pass target into the value; the fallback
     * passes the holder's b to the client's y.
     */
    override fun zza(value: Any?) {
        when (kind) {
            9 -> {
                val p1 = target as zzbtu
                val engine = value as zzbsp
                if (engine.zzk()) {
                    p1.i = 1
                }
            }

            14 -> {
                (value as zzdej).r(target as zzcxt)
            }

            15 -> {
                (value as zzdfx).C(target as zzcbd)
            }

            else -> {
                val client = value as zzfpl
                val holder = target as zzfor
                client.y(holder.b)
            }
        }
    }

    /**
     * Failure callback. Kind 11 stores -1 where zzb stores 1, kind 13 passes false where zzb
     * passes true, kind 19 does nothing, and the fallback only logs.
     */
    override fun zza(e: Throwable) {
        when (kind) {
            11 -> {
                (target as zzcgd).b.set(-1)
            }

            13 -> {
                (target as zzcyx).f.K(false)
            }

            19 -> {
            }

            else -> {
                // A null exception message becomes the text "null", because Kotlin's toString on a
                // nullable value does not throw.
                val message = e.message.toString()
                zze.zza
                zzo.zzf("Failed to get offline buffered ping database: ".concat(message))
            }
        }
    }

    override fun zzb(value: Any?) {
        when (kind) {
            11 -> {
                (target as zzcgd).b.set(1)
            }

            13 -> {
                (target as zzcyx).f.K(true)
            }

            // For kind 19, n is set on the value before d.b() runs.
            19 -> {
                (value as zzecf).n = true
                (target as zzedo).d.b()
            }

            else -> {
                val database = value as SQLiteDatabase
                // Any Exception from running the function on the database is logged and not
                // rethrown, so the caller still sees success; Errors are not caught.
                try {
                    (target as zzfok).zza_4(database)
                } catch (e: Exception) {
                    val message = e.message.toString()
                    zze.zza
                    zzo.zzf("Error executing function on offline buffered ping database: ".concat(message))
                }
            }
        }
    }

    /**
     * Builds one f_2 per index from 0 up to product.a, in index order. Quantities needs at least
     * product.a entries, and a product.a of 0 yields whatever builder.f gives for no entries.
     */
    override fun k0(i: Int, product: zzbg, quantities: IntArray): d20 {
        val cached: a10 = zzaay.k
        val shared: f10 = zzgwm.b
        val builder = zzgwj()
        for (index in 0 until product.a) {
            builder.c(
                com.google.android.gms.internal.ads.f_2(
                    i,
                    product,
                    index,
                    target as zzaam,
                    quantities[index]
                )
            )
        }
        return builder.f()
    }

    override fun zza_3(): oe {
        return oe(target as rv)
    }

    /**
     * Finds in M the entry whose h is the root menu and closes it. With no match, or when M is
     * null, nothing happens.
     */
    private fun closeMenu(menu: o_2, shouldClose: Boolean) {
        val maybeRemove = target as j0_2
        val parent = menu.getRootMenu()
        val isSubMenu = parent !== menu
        val rootMenu = if (isSubMenu) parent else menu
        val items = maybeRemove.M
        // A null M gives length 0, so the loop never runs and the items!! below is never evaluated
        // on null.
        val length = items?.size ?: 0
        var panel: i0_2? = null
        var i = 0
        while (i < length) {
            val carry = items!![i]

            if (carry != null && carry.h === rootMenu) {
                panel = carry
                break
            }

            i++
        }

        if (panel != null) {
            // For a submenu, z runs with the panel and parent before B, and the panel is closed
            // with true whatever shouldClose was; only the root menu uses the caller's flag.
            if (isSubMenu) {
                maybeRemove.z(panel.a, panel, parent)
                maybeRemove.B(panel, true)
            } else {
                maybeRemove.B(panel, shouldClose)
            }
        }
    }

    /**
     * Forwards the open event to the window callback only for a root menu while G is true, and not
     * when R is true or the callback is null. It returns true in every case.
     */
    override fun f(menu: o_2): Boolean {
        val delegate = target as j0_2
        if (menu === menu.getRootMenu() && delegate.G) {
            val window = delegate.l
            val wrapped = window.getCallback()

            if (wrapped != null && !delegate.R) {
                wrapped.onMenuOpened(108, menu)
            }
        }
        return true
    }

    /**
     * Handles "startSession" and "finishSession" messages keyed by data.adSessionId; other method
     * names are ignored.
     */
    override fun onPostMessage(
        webView: WebView,
        webMessage: f5.c_2,
        uri: Uri?,
        flag: Boolean,
        messagePayload: f5.a_2?
    ) {
        val service = target as zzfuw
        val message = webMessage.a()

        try {
            val jsonObject = JSONObject(message)
            val string = jsonObject.getString("method")
            // adSessionId is read before the method is checked, so any message lacking method,
            // data or adSessionId throws JSONException, is logged below and is then dropped.
            val string2 = jsonObject.getJSONObject("data").getString("adSessionId")

            if (string.equals("startSession")) {
                service.a(string2)
            } else if (string.equals("finishSession")) {
                val sessions = service.d
                // An unknown session id gives null, so finishing a session that was never started
                // does nothing.
                val jsObject = sessions.get(string2) as zzfuk?

                jsObject?.let {
                    it.b()
                    sessions.remove(string2)
                }
            }
        } catch (exception: JSONException) {
            zzfwf.a("Error parsing JS message in JavaScriptSessionService.", exception)
        }
    }

    /**
     * Stores a newly loaded result in the holder and calls its a, all under the holder's monitor,
     * which pairs with the clearing in zza.
     */
    override fun c(result: zzcxt) {
        when (kind) {
            22 -> {
                val holder = target as zzetk
                val loaded = result as zzdlz
                synchronized(holder) {
                    holder.j = loaded
                    loaded.a()
                }
            }

            23 -> {
                val loaded = result as zzcvf
                val holder = target as zzfgm
                synchronized(holder) {
                    // Any previous result gets d called on it before it is replaced.
                    val previous = holder.k
                    if (previous != null) {
                        previous.d()
                    }
                    holder.k = loaded
                    val adapter: zzcku? = loaded.l
                    if (adapter != null) {
                        adapter.D(holder)
                    }
                    // Registration happens before the new result's a, so the zzcvg wrapper is in
                    // place by the time a runs.
                    holder.f.b(zzcvg(loaded, holder, holder.f, holder.h))
                    loaded.a()
                }
            }

            else -> {
                val holder = target as zzfkc
                val loaded = result as zzdvm
                synchronized(holder) {
                    holder.d = loaded
                    val flag = zzbiq.u4
                    // Only when flag zzbiq.u4 is on does the holder's c get copied into loaded.u.a
                    // before a is called.
                    if (zzba.zzc().a(flag) as Boolean) {
                        loaded.u.a = holder.c
                    }
                    holder.d.a()
                }
            }
        }
    }

    override fun onCloseMenu(menu: o_2, flag: Boolean) {
        closeMenu(menu, flag)
    }

    override fun zzc() {
        (target as zzdwh).m.zza()
    }

    /**
     * Asks the pager to go one item back with the flag true, but only while member.d.r is true;
     * for current item 3 it requests item 2. It returns true whether or not the move was
     * requested.
     */
    override fun perform(view: View, listener: m_2): Boolean {
        val viewPager2 = view as ViewPager2
        val member = target as androidx.viewpager2.widget.m_2
        val let = viewPager2.getCurrentItem() - 1
        val viewPager = member.d
        if (viewPager.r) {
            viewPager.d(let, true)
        }
        return true
    }

/**
 * Picks ZIP, GZIP or JSON parsing from the content type and URL, optionally caching the raw stream
 * first, and returns the parse result.
 */
@Throws(IOException::class)
    fun parseComposition(
        context: Context, url: String, stream: InputStream,
        contentType: String?, cacheKey: String?
    ): e0_2 {

        val cache = target as d_2
        var type = contentType
        // A missing content type counts as JSON. Checks below use contains, so a type such as
        // "application/json; charset=utf-8" also lands on JSON.
        if (type == null) {
            type = "application/json"
        }
        val extension: c_2
        val result: e0_2
        // Only the URL text before the first '?' is tested for the extension, so
        // "files/anim.lottie?v=2" is parsed as ZIP even with a text content type.
        if (!type.contains("application/zip")
            && !type.contains("application/x-zip")
            && !type.contains("application/x-zip-compressed")
            && !url.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].endsWith(
                ".lottie"
            )
        ) {
            if (!type.contains("application/gzip") && !type.contains("application/x-gzip") && !url.split(
                    "\\?".toRegex()
                ).dropLastWhile { it.isEmpty() }.toTypedArray()[0].endsWith(".tgs")
            ) {
                p6.e_2.a()
                extension = c_2.JSON
                // With a cache key, the stream is first written out by cache.O and parsed back
                // from that file under the url as key; without one, the stream is parsed directly
                // with a null key.
                result = if (cacheKey != null) {
                    val file = cache.O(url, stream, extension)
                    n_2.d(FileInputStream(file.getAbsolutePath()), url)
                } else {
                    n_2.d(stream, null)
                }
            } else {
                p6.e_2.a()
                extension = c_2.GZIP
                result = if (cacheKey != null) {
                    val file = cache.O(url, stream, extension)
                    n_2.d(GZIPInputStream(FileInputStream(file)), url)
                } else {
                    n_2.d(GZIPInputStream(stream), null)
                }
            }
        } else {
            p6.e_2.a()
            extension = c_2.ZIP
            result = if (cacheKey != null) {
                val file = cache.O(url, stream, extension)
                n_2.h(context, ZipInputStream(FileInputStream(file)), url)
            } else {
                n_2.h(context, ZipInputStream(stream), null)
            }
        }
        // The cached file is renamed only after a parse whose result has a non-null a. Otherwise
        // it keeps the name that d_2.y gives for the url, extension and true flag.
        if (cacheKey != null && result.a != null) {
            val m = d_2.y(url, extension, true)
            val m2 = File(cache.N(), m)
            // Every ".temp" in the whole absolute path is removed to form the destination name.
            val finalPath = m2.getAbsolutePath().replace(".temp", "")
            val renamedFile = File(finalPath)
            val renamed = m2.renameTo(renamedFile)
            renamedFile.toString()
            p6.e_2.a()
            // A failed rename is only logged, and the parsed result is still returned.
            if (!renamed) {
                p6.e_2.b("Unable to rename cache file " + m2.getAbsolutePath() + " to " + renamedFile.getAbsolutePath() + ".")
            }
        }
        return result
    }

}
