/*
 * A single callback object plays one of many unrelated roles, chosen by the integer type that each
 * constructor sets. Every constructor stores the objects its role needs in two untyped slots,
 * state and target, and the interface methods cast those slots back to the types they expect.
 * Methods shared by several roles (toString, zza, zzb, zza_5 and the four-argument zza) switch on
 * type to pick a branch. Roles include MPEG transport program-table parsing, MPEG program-stream
 * seeking, fixed-size protobuf output, auto-cleared fragment values, action mode and window-inset
 * forwarding, install-referrer handling, ad loading callbacks and trigger-URI retry. A method
 * called on an instance built for a different role fails on the first cast with
 * ClassCastException.
 */
package app.events

import actionmode.ActionModeCallback
import actionmode.CompatActionMode
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.RemoteException
import android.view.ActionMode
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import autoclear.AutoClearObserver
import bytes.BitReader
import bytes.ByteConstants
import bytes.ParsableBytes
import bytes.TimestampAdjuster
import callbacks.IndexedCallback
import collection.SimpleMap
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.internal.client.zzba
import com.google.android.gms.ads.internal.util.client.zzo
import com.google.android.gms.ads.internal.util.zze
import com.google.android.gms.ads.internal.zzt
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.ads.js
import com.google.android.gms.internal.ads.sa_2
import com.google.android.gms.internal.ads.wc_2
import com.google.android.gms.internal.ads.yd_2
import com.google.android.gms.internal.ads.zzafi
import com.google.android.gms.internal.ads.zzafj
import com.google.android.gms.internal.ads.zzafs
import com.google.android.gms.internal.ads.zzafy
import com.google.android.gms.internal.ads.zzafz
import com.google.android.gms.internal.ads.zzagb
import com.google.android.gms.internal.ads.zzaqt
import com.google.android.gms.internal.ads.zzaqu
import com.google.android.gms.internal.ads.zzard
import com.google.android.gms.internal.ads.zzarh
import com.google.android.gms.internal.ads.zzatz
import com.google.android.gms.internal.ads.zzbee
import com.google.android.gms.internal.ads.zzbeg
import com.google.android.gms.internal.ads.zzbiq
import com.google.android.gms.internal.ads.zzblr
import com.google.android.gms.internal.ads.zzbvi
import com.google.android.gms.internal.ads.zzbwp
import com.google.android.gms.internal.ads.zzcam
import com.google.android.gms.internal.ads.zzcav
import com.google.android.gms.internal.ads.zzcfw
import com.google.android.gms.internal.ads.zzcfy
import com.google.android.gms.internal.ads.zzcga
import com.google.android.gms.internal.ads.zzcjp
import com.google.android.gms.internal.ads.zzckc
import com.google.android.gms.internal.ads.zzcmq
import com.google.android.gms.internal.ads.zzctv
import com.google.android.gms.internal.ads.zzdpo
import com.google.android.gms.internal.ads.zzdqo
import com.google.android.gms.internal.ads.zzdrg
import com.google.android.gms.internal.ads.zzdro
import com.google.android.gms.internal.ads.zzdrq
import com.google.android.gms.internal.ads.zzdsn
import com.google.android.gms.internal.ads.zzdyu
import com.google.android.gms.internal.ads.zzdzg
import com.google.android.gms.internal.ads.zzedo
import com.google.android.gms.internal.ads.zzeii
import com.google.android.gms.internal.ads.zzeln
import com.google.android.gms.internal.ads.zzes
import com.google.android.gms.internal.ads.zzet
import com.google.android.gms.internal.ads.zzfhz
import com.google.android.gms.internal.ads.zzfi
import com.google.android.gms.internal.ads.zzfjk
import com.google.android.gms.internal.ads.zzfjt
import com.google.android.gms.internal.ads.zzfjw
import com.google.android.gms.internal.ads.zzfjx
import com.google.android.gms.internal.ads.zzfjz
import com.google.android.gms.internal.ads.zzfkc
import com.google.android.gms.internal.ads.zzfkd
import com.google.android.gms.internal.ads.zzfl
import com.google.android.gms.internal.ads.zzhbt
import com.google.android.gms.internal.ads.zzhk
import com.google.android.gms.internal.ads.zzho
import com.google.android.gms.internal.ads.zzhp
import com.google.android.gms.internal.ads.zzimt
import com.google.android.gms.internal.ads.zzimv
import com.google.android.gms.measurement.internal.zzfy
import com.google.android.gms.measurement.internal.zzgu
import com.google.android.gms.measurement.internal.zzic
import com.google.android.gms.measurement.internal.zzlj
import com.google.android.gms.measurement.internal.zzoh
import crashguard.CrashGuard
import extractor.OutputSink
import extractor.SeekableInput
import extractor.TimestampSearchResult
import extractor.TimestampSeeker
import insets.EdgeInsets
import org.json.JSONObject
import reflection.PropertyReference
import solver.StringHelper
import solver.Variable
import transport.PackUtil
import transport.PmtReader
import transport.ScrReader
import transport.SectionDataReader
import transport.SectionReader
import transport.TrackIdGenerator
import transport.TransportExtractor
import wrappers.ActionModeCallbackWrapper
import java.io.File
import java.lang.reflect.Constructor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements every role's interface at once; which methods are meaningful depends on type and on
 * what the chosen constructor placed in state and target.
 */
class EventDispatcher : ActionModeCallback, androidx.core.view.f0_2, TimestampSeeker, SectionReader,
    InstallReferrerStateListener, zzafj, zzaqt, zzatz, MediationAdLoadCallback<Any?, Any?>, zzhbt, zzho, zzfjz,
    zzblr, zzcmq, NativeAd.OnNativeAdLoadedListener {

    /**
     * Selects the branch in the methods that switch on it; the specialised constructors fix it to
     * 4, 6, 7, 8, 9, 12, 13, 14, 15, 20 or 29, while the generic constructors take it from the
     * caller.
     */
    @JvmField
    val type: Int

    /**
     * Untyped slot whose real type depends on type: a buffer, service, controller, context, flag
     * or the auto-cleared value itself.
     */
    @JvmField
    var state: Any? = null

    /**
     * Second untyped slot, usually the object calls are forwarded to; for type 15 it lazily caches
     * a File.
     */
    @JvmField
    var target: Any? = null

    /**
     * Generic constructor for roles that only need state; target stays null.
     */
    constructor(type: Int, state: Any?) {
        this.type = type
        this.state = state
    }

    /**
     * Generic constructor taking type, then state, then target.
     */
    constructor(type: Int, state: Any?, target: Any?) {
        this.type = type
        this.target = target
        this.state = state
    }

    /**
     * Generic constructor whose argument order is target before state.
     */
    constructor(type: Int, target: Any?, state: Any?, swapped: Boolean) {
        this.type = type
        this.target = target
        this.state = state
    }

    constructor(context: Context) {
        type = 15
        state = context
        target = null
    }

    /**
     * Generic constructor where type comes last and target precedes state.
     */
    constructor(owner: Any?, target: Any?, state: Any?, type: Int) {
        this.type = type
        this.target = target
        this.state = state
    }

    /**
     * Type 12 role for createExtractor: target loads the extension constructor and the flag starts
     * false, meaning loading may still be tried.
     */
    constructor(extensionLoader: zzafs) {
        type = 12
        target = extensionLoader
        state = AtomicBoolean(false)
    }

    /**
     * Type 14 role for d(): the zzes over a 4-byte array holds one program-table entry at a time
     * while it is decoded bit by bit.
     */
    constructor(reader: zzard) {
        type = 14
        state = reader
        target = zzes(ByteArray(4), 4)
    }

    /**
     * Type 20 role: both slots end up as zzimt wrappers, later unwrapped by provideTargetInstance
     * and provideStateInstance. fjtProvider, fjkProvider and jsProvider are built once and passed
     * to both graphs, so target and state share those providers instead of each building their
     * own.
     */
    constructor(component: yd_2, context: Context, value: String) {
        type = 20
        val contextProvider = zzimv.a(context)
        val firstProvider = component.L0
        val secondProvider = component.M0
        val combined = zzfhz(firstProvider, secondProvider, contextProvider)
        val fjkProvider = zzimt.a(zzfjk(firstProvider))
        val jsProvider = zzimt.a(js.a)
        val dProvider = component.d
        val kProvider = component.K
        val fjtProvider = zzimt.a(zzfjt(contextProvider, dProvider, kProvider, combined, fjkProvider, jsProvider))
        target = zzimt.a(zzfkd(fjtProvider, fjkProvider, jsProvider))
        val valueProvider = zzimv.b(value)
        val jComponent = component.j
        val lProvider = component.L
        val oProvider = component.o
        state = zzimt.a(
            zzfjx(valueProvider, fjtProvider, contextProvider, fjkProvider, jsProvider, jComponent, lProvider, oProvider)
        )
    }

    /**
     * Type 29 role reaching the default branches of zzb(result) and zza(e): state is the remote
     * service that receives the result and target is the callback written into the parcel.
     */
    constructor(owner: zzeii, service: zzcav, callback: zzcam) {
        type = 29
        state = service
        target = callback
    }

    /**
     * Type 13 role for e() and zzb(): target adjusts clock references and state is the reusable
     * peek buffer.
     */
    constructor(adjuster: zzfi) {
        type = 13
        target = adjuster
        state = zzet()
    }

    /**
     * Type 9 role: the fragment's lifecycle gets an AutoClearObserver bound to this object, and
     * getValue/setValue act as a property delegate; state is still null here, so getValue throws
     * until setValue has run.
     */
    constructor(fragment: Fragment) {
        type = 9
        target = fragment
        fragment.lifecycle.a(AutoClearObserver(this))
    }

    /**
     * Type 7 role for searchForTimestamp and onSeekFinished: the adjuster converts clock
     * references and the ParsableBytes is reused as the peek buffer for every search.
     */
    constructor(adjuster: TimestampAdjuster) {
        type = 7
        target = adjuster
        state = ParsableBytes()
    }

    /**
     * Type 6 role for onApplyWindowInsets; the Rect is allocated once here and reused on every
     * inset pass.
     */
    constructor(viewPager: ViewPager) {
        type = 6
        state = viewPager
        target = Rect()
    }

    /**
     * Type 8 role for consume: the BitReader over a 4-byte array decodes one program entry at a
     * time.
     */
    constructor(extractor: TransportExtractor) {
        type = 8
        state = extractor
        target = BitReader(ByteArray(4), 4)
    }

    /**
     * Type 4 role: the array and the coded output built over it share the same bytes, so whatever
     * getCodedOutput writes is what build wraps.
     */
    constructor(size: Int) {
        type = 4
        val buffer = ByteArray(size)
        state = buffer
        target = androidx.datastore.preferences.protobuf.q_2(buffer, size)
    }

    private fun ignoreError(e: Throwable) {}

    // Reads a program association table and registers a reader for every program map PID.
    override fun consume(data: ParsableBytes) {
        // The extractor owns the PID-to-reader map that this method adds PMT readers to.
        val extractor = state as TransportExtractor
        val readers = extractor.sectionReaders
        val bitReader = target as BitReader
        // Byte one must be table id 0 and byte two must have its top bit set (section syntax
        // indicator); && means the second byte is read only when the first matched, and any other
        // table is ignored.
        if (data.readUnsignedByte() == 0 && (data.readUnsignedByte() and 0x80) != 0) {
            // Skips the rest of the fixed header: the low section-length byte, the two
            // transport-stream-id bytes, the version byte and the two section-number bytes.
            data.skip(6)
            // Each program entry is 4 bytes; integer division drops a partial tail, e.g. 14 bytes
            // left gives 3 entries.
            val programCount = data.bytesLeft() / 4
            for (i in 0 until programCount) {
                data.readBytes(bitReader.data, 0, 4)
                bitReader.setPosition(0)
                // Entry layout is a 16-bit program number, 3 reserved bits, then a 13-bit PID.
                val programNumber = bitReader.readBits(16)
                bitReader.skipBits(3)
                // Program number 0 carries a network PID rather than a program map PID, so its 13
                // bits are skipped without registering anything.
                if (programNumber == 0) {
                    bitReader.skipBits(13)
                } else {
                    val pid = bitReader.readBits(13)
                    // A PID already mapped is neither replaced nor counted again, so a repeated
                    // table cannot inflate remainingPmtCount.
                    if (readers.get(pid) == null) {
                        readers.put(pid, SectionDataReader(PmtReader(extractor, pid)))
                        // Counts PMT readers registered but not yet satisfied.
                        extractor.remainingPmtCount++
                    }
                }
            }
            // Unless extractor.mode is 2, the reader on PID 0 is removed after the first valid
            // table, so later tables are ignored.
            if (extractor.mode != 2) {
                readers.remove(0)
            }
        }
    }

    /**
     * Nothing to set up; the program-table readers need no output track.
     */
    override fun b(adjuster: zzfi, output: zzagb, idGenerator: zzarh) {}

    override fun init(adjuster: TimestampAdjuster, output: OutputSink, idGenerator: TrackIdGenerator) {}

    /**
     * Same program-table parse as consume over zzet/zzard, but it does not count pending PMTs and
     * always removes the reader on PID 0.
     */
    override fun d(data: zzet) {
        val reader = state as zzard
        if (data.K() == 0 && (data.K() and 0x80) != 0) {
            data.G(6)
            val programCount = data.B() / 4
            for (i in 0 until programCount) {
                // The same 4-byte zzes from the type 14 constructor is refilled for every entry.
                val bits = target as zzes
                data.H(0, 4, bits.a)
                bits.d(0)
                val programNumber = bits.h(16)
                bits.f(3)
                if (programNumber == 0) {
                    bits.f(13)
                } else {
                    val pid = bits.h(13)
                    if (reader.g.get(pid) == null) {
                        val sectionReader = zzaqu(PmtReader(reader, pid))
                        reader.g.put(pid, sectionReader)
                    }
                }
            }
            reader.g.remove(0)
        }
    }

    // 442 is the pack start code, 443 the system header start code and 441 the end code.
    override fun e(input: zzafz, targetTimestamp: Long): zzafi {
        // Same pack scan and result rules as searchForTimestamp, over zzafz input and the zzet
        // buffer; it is used by the type 13 role.
        val inputPosition = input.zzn()
        val bytesToSearch = Math.min(20000L, input.zzo() - inputPosition).toInt()
        val buffer = state as zzet
        buffer.y(bytesToSearch)
        input.m(0, bytesToSearch, buffer.a)
        var endOfLastPack = -1
        var startOfLastPack = -1
        var lastTimestamp = -9223372036854775807L
        while (buffer.B() >= 4) {
            val data = buffer.a
            // Slides one byte at a time until the 4 bytes at the read position form the pack start
            // code.
            if (com.google.android.gms.internal.ads.s1_2.d(buffer.b, data) != 442) {
                buffer.G(1)
                continue
            }
            buffer.G(4)
            val scr = com.google.android.gms.internal.ads.b5_2.a(buffer)
            if (scr != -9223372036854775807L) {
                // The zzfi in target converts the raw clock reference before it is compared with
                // the target.
                val timestamp = (target as zzfi).c(scr)
                if (timestamp > targetTimestamp) {
                    if (lastTimestamp == -9223372036854775807L) {
                        return zzafi(-1, timestamp, inputPosition)
                    }
                    return zzafi(0, -9223372036854775807L, inputPosition + startOfLastPack)
                }
                if (timestamp + 100000L > targetTimestamp) {
                    val offset = inputPosition + buffer.b
                    return zzafi(0, -9223372036854775807L, offset)
                }
                startOfLastPack = buffer.b
                lastTimestamp = timestamp
            }
            val limit = buffer.c
            run skipPack@{
                if (buffer.B() < 10) {
                    buffer.E(limit)
                } else {
                    buffer.G(9)
                    val stuffingLength = buffer.K() and 7
                    if (buffer.B() < stuffingLength) {
                        buffer.E(limit)
                    } else {
                        buffer.G(stuffingLength)
                        if (buffer.B() >= 4) {
                            val headerData = buffer.a
                            if (com.google.android.gms.internal.ads.s1_2.d(buffer.b, headerData) == 443) {
                                buffer.G(4)
                                val headerLength = buffer.L()
                                if (buffer.B() < headerLength) {
                                    buffer.E(limit)
                                    return@skipPack
                                }
                                buffer.G(headerLength)
                            }
                            while (buffer.B() >= 4) {
                                val packetData = buffer.a
                                val code = com.google.android.gms.internal.ads.s1_2.d(buffer.b, packetData)
                                // Stops at the next pack, at the end code, or at any four bytes
                                // that do not begin with the 0x000001 prefix.
                                if (code == 442 || code == 441 || (code ushr 8) != 1) {
                                    break
                                }
                                buffer.G(4)
                                if (buffer.B() < 2) {
                                    buffer.E(limit)
                                    break
                                }
                                val packetLength = buffer.L()
                                buffer.E(Math.min(buffer.c, buffer.b + packetLength))
                            }
                        } else {
                            buffer.E(limit)
                        }
                    }
                }
            }
            endOfLastPack = buffer.b
        }
        if (lastTimestamp != -9223372036854775807L) {
            return zzafi(-2, lastTimestamp, inputPosition + endOfLastPack)
        }
        return zzafi.d
    }

    // 442 is the pack start code, 443 the system header start code and 441 the end code.
    override fun searchForTimestamp(input: SeekableInput, targetTimestamp: Long): TimestampSearchResult {
        // The search window starts at the current read position and covers at most 20000 bytes,
        // fewer near the end: length 50000 at position 40000 gives 10000.
        val inputPosition = input.getPosition()
        val bytesToSearch = Math.min(20000L, input.getLength() - inputPosition).toInt()
        val buffer = state as ParsableBytes
        buffer.resetLimit(bytesToSearch)
        input.peekFully(buffer.data, 0, bytesToSearch)
        var endOfLastPack = -1
        var startOfLastPack = -1
        // -9223372036854775807L marks "no timestamp yet", both here and in what readScr returns
        // for an unreadable clock reference.
        var lastTimestamp = -9223372036854775807L
        while (buffer.bytesLeft() >= 4) {
            val data = buffer.data
            // Advances one byte at a time until the four bytes at the position form the pack start
            // code.
            if (PackUtil.peekInt(buffer.position, data) != 442) {
                buffer.skip(1)
                continue
            }
            buffer.skip(4)
            // Reads the pack's system clock reference; packs with an unreadable clock are skipped
            // without changing the best candidate.
            val scr = ScrReader.readScr(buffer)
            if (scr != -9223372036854775807L) {
                val timestamp = (target as TimestampAdjuster).adjustTimestamp(scr)
                // The first pack past the target ends the search: with no earlier timestamped pack
                // the result is type -1 carrying this timestamp and the window start; otherwise it
                // is type 0 at the position recorded for the previous pack.
                if (timestamp > targetTimestamp) {
                    if (lastTimestamp == -9223372036854775807L) {
                        return TimestampSearchResult(-1, timestamp, inputPosition)
                    }
                    return TimestampSearchResult(0, -9223372036854775807L, inputPosition + startOfLastPack)
                }
                // A pack within 100000 units below the target counts as close enough; e.g. target
                // 1000000 and timestamp 950000 give 1050000 > 1000000, so the current absolute
                // offset is returned.
                if (timestamp + 100000L > targetTimestamp) {
                    val offset = inputPosition + buffer.position
                    return TimestampSearchResult(0, -9223372036854775807L, offset)
                }
                // Records the position reached after this pack's clock reference as the fallback
                // for a later overshoot.
                startOfLastPack = buffer.position
                lastTimestamp = timestamp
            }
            // Any truncated structure below jumps to this limit, which ends the outer loop because
            // fewer than 4 bytes remain.
            val limit = buffer.limit
            run skipPack@{
                // Fewer than 10 bytes left means the rest of the pack header cannot be read.
                if (buffer.bytesLeft() < 10) {
                    buffer.setPosition(limit)
                } else {
                    // Skips the remaining fixed pack-header bytes; the low 3 bits of the next byte
                    // give the stuffing length, 0 to 7.
                    buffer.skip(9)
                    val stuffingLength = buffer.readUnsignedByte() and 7
                    if (buffer.bytesLeft() < stuffingLength) {
                        buffer.setPosition(limit)
                    } else {
                        buffer.skip(stuffingLength)
                        if (buffer.bytesLeft() >= 4) {
                            val headerData = buffer.data
                            // An optional system header follows; its 2-byte length covers only the
                            // bytes after that length field.
                            if (PackUtil.peekInt(buffer.position, headerData) == 443) {
                                buffer.skip(4)
                                val headerLength = buffer.readUnsignedShort()
                                if (buffer.bytesLeft() < headerLength) {
                                    buffer.setPosition(limit)
                                    return@skipPack
                                }
                                buffer.skip(headerLength)
                            }
                            // Skips the packets inside this pack one by one: each is a 0x000001
                            // prefix plus stream id, then a 2-byte length.
                            while (buffer.bytesLeft() >= 4) {
                                val packetData = buffer.data
                                val code = PackUtil.peekInt(buffer.position, packetData)
                                // The same stop test as in e(): the next pack, the end code or
                                // missing start-code prefix ends the pack.
                                if (code == 442 || code == 441 || (code ushr 8) != 1) {
                                    break
                                }
                                buffer.skip(4)
                                if (buffer.bytesLeft() < 2) {
                                    buffer.setPosition(limit)
                                    break
                                }
                                val packetLength = buffer.readUnsignedShort()
                                // A length running past the buffer is clamped to the limit rather
                                // than reading beyond the peeked data.
                                buffer.setPosition(Math.min(buffer.limit, buffer.position + packetLength))
                            }
                        } else {
                            buffer.setPosition(limit)
                        }
                    }
                }
            }
            // Updated after every pack, so when the window ends before the target it points just
            // past the last complete pack.
            endOfLastPack = buffer.position
        }
        // Every timestamp seen was below the target: type -2 reports the last one with the end of
        // the last pack, so searching can continue later; a window with no readable clock returns
        // NOT_FOUND.
        if (lastTimestamp != -9223372036854775807L) {
            return TimestampSearchResult(-2, lastTimestamp, inputPosition + endOfLastPack)
        }
        return TimestampSearchResult.NOT_FOUND
    }

    override fun onSeekFinished() {
        // Points the search buffer at the shared empty array so the up-to-20000-byte peek array
        // from the last search is not kept.
        val buffer = state as ParsableBytes
        val empty = ByteConstants.EMPTY_BYTE_ARRAY
        buffer.resetData(empty, empty.size)
    }

    /**
     * Throws IllegalStateException unless the coded output's e and f are equal; otherwise wraps
     * the constructor's backing array without copying it here.
     */
    fun build(): androidx.datastore.preferences.protobuf.k_2 {
        val output = target as androidx.datastore.preferences.protobuf.q_2
        if (output.e - output.f != 0) {
            throw IllegalStateException("Did not write as much data as expected.")
        }
        return androidx.datastore.preferences.protobuf.k_2(state as ByteArray)
    }

    /**
     * Forwards the touch to the zzdrq target with a null view.
     */
    override fun i(event: MotionEvent) {
        (target as zzdrq).onTouch(null, event)
    }

    /**
     * Writes into the array that build later wraps; must be used before build.
     */
    fun getCodedOutput(): androidx.datastore.preferences.protobuf.q_2 {
        return target as androidx.datastore.preferences.protobuf.q_2
    }

    /**
     * Throws while state is null, which is the case from construction until the first setValue.
     */
    fun getValue(thisRef: Fragment, property: PropertyReference): Any {
        val value = state
            ?: throw IllegalStateException("should never call auto-cleared-value get when it might not be available")
        return value
    }

    /**
     * Creation is forwarded unchanged to the wrapper, which adapts the support mode for the
     * framework callback.
     */
    override fun onCreateActionMode(mode: CompatActionMode, menu: Menu): Boolean {
        return (target as ActionModeCallbackWrapper).onCreateActionMode(mode, menu)
    }

    /**
     * The framework callback is told first, with the support mode wrapped, before the delegate's
     * own cleanup runs.
     */
    override fun onDestroyActionMode(mode: CompatActionMode) {
        val wrapper = target as ActionModeCallbackWrapper
        (wrapper.callback as ActionMode.Callback).onDestroyActionMode(wrapper.getActionModeWrapper(mode))
        val delegate = state as androidx.appcompat.app.j0_2
        // A pending runnable x on the decor view is removed only when w is set.
        if (delegate.w != null) {
            delegate.l.decorView.removeCallbacks(delegate.x)
        }
        // When v is set, any animation still held in y is stopped with b() before the new one
        // replaces it, so two animations never run on v at once.
        if (delegate.v != null) {
            val runningAnimation = delegate.y
            runningAnimation?.b()
            val fadeOut = androidx.core.view.d1.a(delegate.v)
            fadeOut.a(0.0f)
            delegate.y = fadeOut
            fadeOut.d(androidx.appcompat.app.t_2(2, this))
        }
        // The listener gets the old mode in u before u is cleared below, so it still sees the mode
        // that finished.
        val callback: Any? = delegate.n
        if (callback != null) {
            (callback as androidx.appcompat.app.n_2).onSupportActionModeFinished(delegate.u)
        }
        delegate.u = null
        val subDecor = delegate.B
        // Insets are requested again and Q() is called only after u has been cleared.
        subDecor.requestApplyInsets()
        delegate.Q()
    }

    /**
     * Classifies a failed trigger registration and then retries it right away, retries with a
     * doubling delay, or drops it.
     */
    fun onTriggerFailure(e: Throwable) {
        val trigger = target as zzoh
        val service = state as zzlj
        // m() runs and j is cleared before any classification, so both happen on every failure
        // path.
        service.m()
        service.j = false
        val scion = service.b as zzic
        val config = scion.d
        val logger = scion.f
        // When this config flag is off, no classification runs and reason stays 2, so every
        // failure takes the backoff path.
        val classifyErrors = config.x(null, zzfy.T0)
        // 1: retriable, 2: retry with backoff, 3: drop the URI
        var reason = 2
        if (classifyErrors) {
            val message = e.message
            service.o = false
            if (message != null) {
                // IllegalStateException, a message containing "garbage collected" or a
                // ServiceUnavailableException class name count as retriable; a message containing
                // "Background" also sets o.
                if (e !is IllegalStateException && !message.contains("garbage collected")
                    && e.javaClass.simpleName != "ServiceUnavailableException"
                ) {
                    // A SecurityException is dropped unless its message ends with
                    // READ_DEVICE_CONFIG; every other error keeps reason 2, and a null message
                    // skips classification entirely.
                    if (e is SecurityException && !message.endsWith("READ_DEVICE_CONFIG")) {
                        reason = 3
                    }
                } else {
                    if (message.contains("Background")) {
                        service.o = true
                    }
                    reason = 1
                }
            }
        }
        // The decrement maps reason 1 to 0 (retry now, at the end), 2 to 1 (backoff) and 3 to 2
        // (drop, just below).
        if (--reason != 0) {
            if (reason != 1) {
                zzic.l(logger)
                logger.g.c(zzgu.v(scion.q().t()), e, "registerTriggerAsync failed. Dropping URI. App ID, Throwable")
                // zza() on this object writes the trigger into the saved URI sources before the
                // delay resets to 1 and U() runs.
                zza()
                service.k = 1
                service.U()
                return
            }
            // The trigger is queued again before the delay is checked, so it stays pending even
            // when no retry is scheduled.
            service.T().add(trigger)
            // Once the delay exceeds the configured limit, it resets to 1 and nothing is
            // scheduled; the trigger just stays in the queue.
            if (service.k > (zzfy.w0.a(null) as Int)) {
                service.k = 1
                zzic.l(logger)
                logger.j.c(
                    zzgu.v(scion.q().t()), zzgu.v(e.toString()),
                    "registerTriggerAsync failed. May try later. App ID, throwable"
                )
                return
            }
            zzic.l(logger)
            logger.j.d(
                "registerTriggerAsync failed. App ID, delay in seconds, throwable", zzgu.v(scion.q().t()),
                zzgu.v(service.k.toString()), zzgu.v(e.toString())
            )
            val delaySeconds = service.k
            if (service.l == null) {
                // The delayed task is created once and then reused by later failures.
                service.l = DelayedTask(service, scion, 1)
            }
            service.l.schedule(delaySeconds * 1000L)
            val current = service.k
            // Doubles the delay after scheduling: 1 s, then 2 s, then 4 s, until it passes the
            // limit.
            service.k = current + current
            return
        }
        zzic.l(logger)
        logger.j.c(
            zzgu.v(scion.q().t()), zzgu.v(e.toString()),
            "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable"
        )
        // A retriable failure resets the backoff and requeues without scheduling a task.
        service.k = 1
        service.T().add(trigger)
    }

    override fun onPrepareActionMode(mode: CompatActionMode, menu: Menu): Boolean {
        // Insets are requested before the app callback prepares the menu.
        val subDecor = (state as androidx.appcompat.app.j0_2).B
        subDecor.requestApplyInsets()
        val wrapper = target as ActionModeCallbackWrapper
        val callback = wrapper.callback as ActionMode.Callback
        val frameworkMode = wrapper.getActionModeWrapper(mode)
        val menus = wrapper.menus as SimpleMap
        // Each support menu is wrapped once and cached in menus, so repeated prepare calls pass
        // the same framework Menu to the callback.
        var wrappedMenu = menus.get(menu) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = androidx.appcompat.view.menu.d0_2(
                wrapper.context as Context,
                menu as androidx.appcompat.view.menu.o_2
            )
            menus.put(menu, wrappedMenu)
        }
        return callback.onPrepareActionMode(frameworkMode, wrappedMenu)
    }

    override fun onApplyWindowInsets(view: View, insets: androidx.core.view.z2_2): androidx.core.view.z2_2 {
        val pager: ViewGroup = state as ViewPager
        // The rect starts from the insets returned for the pager itself; when applied.a.r() is
        // true those insets are returned unchanged without visiting children.
        val applied = androidx.core.view.d1.i(view, insets)
        if (applied.a.r()) {
            return applied
        }
        val rect = target as Rect
        rect.left = applied.b()
        rect.top = applied.d()
        rect.right = applied.c()
        rect.bottom = applied.a()
        val childCount = pager.childCount
        // Every child is given the same applied insets, not the partly reduced rect, so one
        // child's result cannot affect its siblings.
        for (i in 0 until childCount) {
            val childInsets = androidx.core.view.d1.b(pager.getChildAt(i), applied)
            // Each edge keeps the smallest value across the pager and all children; e.g. a pager
            // top of 50 with children returning 50 and 0 yields 0.
            rect.left = Math.min(childInsets.b(), rect.left)
            rect.top = Math.min(childInsets.d(), rect.top)
            rect.right = Math.min(childInsets.c(), rect.right)
            rect.bottom = Math.min(childInsets.a(), rect.bottom)
        }
        val left = rect.left
        val top = rect.top
        val right = rect.right
        val bottom = rect.bottom
        // A copy of applied is built with only these four edges replaced.
        val builder = androidx.core.view.b2_2(applied)
        val edgeInsets = EdgeInsets.of(left, top, right, bottom)
        val builderImpl = builder.a
        builderImpl.h(edgeInsets)
        return builderImpl.b()
    }

    /**
     * Passes the error code to the zzbwp target; a RemoteException is logged rather than thrown.
     */
    override fun onFailure(error: AdError) {
        try {
            (target as zzbwp).a(error.zza())
        } catch (e: RemoteException) {
            zzo.zzg("", e)
        }
    }

    override fun onInstallReferrerServiceDisconnected() {}

    /**
     * The whole body is skipped while CrashGuard reports this object as crashing, and anything
     * thrown inside is handed to CrashGuard instead of escaping.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        val referrerClient = target as InstallReferrerClient?
        if (!CrashGuard.isObjectCrashing(this)) {
            try {
                // Response 0 is InstallReferrerResponse.OK and 2 is FEATURE_NOT_SUPPORTED; only
                // those two set is_referrer_updated, and other codes leave it unwritten.
                if (responseCode != 0) {
                    if (responseCode == 2) {
                        com.facebook.o_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                            .putBoolean("is_referrer_updated", true).apply()
                    }
                } else {
                    val details: ReferrerDetails
                    try {
                        // If reading the referrer throws RemoteException, the connection is closed
                        // and the method returns without writing the updated flag.
                        details = referrerClient!!.installReferrer
                    } catch (e: RemoteException) {
                        try { referrerClient!!.endConnection() } catch (e2: Exception) {}
                        return
                    }
                    val referrer = details.installReferrer
                    // The referrer is saved only when it contains either substring,
                    // case-sensitively; the updated flag is written either way.
                    if (referrer != null && (referrer.contains("fb", false) || referrer.contains("facebook", false))) {
                        if (!CrashGuard.isObjectCrashing(com.facebook.appevents.t_2::class.java)) {
                            try {
                                com.facebook.o_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                                    .edit().putString("install_referrer", referrer).apply()
                            } catch (e: Throwable) {
                                CrashGuard.handleThrowable(com.facebook.appevents.t_2::class.java, e)
                            }
                        }
                    }
                    com.facebook.o_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                        .putBoolean("is_referrer_updated", true).apply()
                }
                // The connection is ended on every path that reaches here, and a failure to end it
                // is ignored.
                try {
                    referrerClient!!.endConnection()
                } catch (e: Exception) {
                }
            } catch (e: Throwable) {
                CrashGuard.handleThrowable(this, e)
            }
        }
    }

    /**
     * The loaded ad is handed to the zzedo target together with the string kept in state.
     */
    override fun onNativeAdLoaded(ad: NativeAd) {
        (target as zzedo).O2(ad, state as String?)
    }

    /**
     * A null ad is reported as a failure and null is returned; otherwise the ad's view goes to the
     * callback and an sa_2 over the adapter in state is returned.
     */
    override fun onSuccess(result: Any?): Any? {
        val callback = target as zzbwp
        val ad = result as MediationBannerAd?
        if (ad == null) {
            zzo.zzi("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.")
            try {
                callback.zzf("Adapter returned null.")
                return null
            } catch (e: RemoteException) {
                zzo.zzg("", e)
                return null
            }
        }
        try {
            val view = ad.view
            // A RemoteException while passing the view is only logged, so the adapter wrapper
            // below is still returned.
            callback.v(ObjectWrapper(view))
        } catch (e: RemoteException) {
            zzo.zzg("", e)
        }
        val adapter = state as zzbvi
        return sa_2(adapter)
    }

    /**
     * Replaces the delegated value; value cannot be null, so after this getValue stops throwing.
     */
    fun setValue(thisRef: Fragment, property: PropertyReference, value: Any) {
        state = value
    }

    /**
     * Returns null when the extension is unavailable, caching that verdict so later calls skip the
     * load attempt.
     */
    fun createExtractor(vararg args: Any?): zzafy? {
        val loadFailed = state as AtomicBoolean
        // Locking on the flag keeps two threads from both attempting the load and both setting it.
        val constructor: Constructor<*>? = synchronized(loadFailed) {
            if (!loadFailed.get()) {
                try {
                    (target as zzafs).zza()
                } catch (e: ClassNotFoundException) {
                    (state as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            // Each call builds a new extractor from the loaded constructor with the given
            // arguments.
            return constructor.newInstance(*args) as zzafy
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * Unwraps the zzimt stored in target by the type 20 constructor.
     */
    fun provideTargetInstance(): zzfkc {
        return (target as zzimt<*>).zzb() as zzfkc
    }

    /**
     * Unwraps the zzimt stored in state by the type 20 constructor.
     */
    fun provideStateInstance(): zzfjw {
        return (state as zzimt<*>).zzb() as zzfjw
    }

    override fun toString(): String {
        when (type) {
            // Type 1 prints the nine strengthVector entries, each followed by a space, between "[
            // " and "] ", then the variable itself; a null target skips the loop.
            1 -> {
                val variable = target as Variable?
                var text = "[ "
                if (variable != null) {
                    for (i in 0 until 9) {
                        text = StringHelper.newBuilder(text).append((target as Variable).strengthVector[i]).append(" ")
                            .toString()
                    }
                }
                return StringHelper.joinToBuilder(text, "] ").append(target as Variable?).toString()
            }
            else -> return super.toString()
        }
    }

    override fun zza_5(): zzhp {
        when (type) {
            // Type 18 wraps the source from state in a zzcjp built from the owner's fields, with
            // an IndexedCallback of code 12 bound to the owner.
            18 -> {
                val owner = target as zzckc
                val source = (state as zzho).zza_5()
                val listener = IndexedCallback(12, owner)
                val cacheKey = owner.p
                val cacheSize = owner.q
                val context = owner.c
                return zzcjp(context, source, cacheKey, cacheSize, owner, listener)
            }
            else -> {
                // Every other type wraps the source from target in a wc_2 over a byte-array source
                // covering all of the bytes in state.
                val source = (target as zzho).zza_5()
                val bytes = state as ByteArray
                val dataSource = zzhk(bytes)
                val length = bytes.size
                return wc_2(dataSource, length, source)
            }
        }
    }

    override fun zzb() {
        // Points the type 13 search buffer at an empty array, mirroring onSeekFinished.
        val empty = zzfl.b
        (state as zzet).z(0, empty)
    }

    /**
     * Forwards to the zzdrq target.
     */
    override fun zzc(): JSONObject? {
        return (target as zzdrq).zzo()
    }

    override fun zzd(): JSONObject? {
        return (target as zzdrq).zzp()
    }

    override fun zzb(result: Any?) {
        when (type) {
            // Type 17 passes the result straight to the zzcga target.
            17 -> {
                (target as zzcga).zza(result)
                return
            }
            21 -> {
                // Type 21 treats the result as HTML and target as the ad unit; the events built
                // from them are handed to h with the reporter n.
                val adUnit = target as String?
                val html = result as String?
                val controller = state as zzctv
                val extras = controller.a()
                val delegate = controller.o
                val settings = controller.s
                val events = controller.g.b(controller.e, controller.f, false, adUnit, html, extras, delegate, settings)
                val reporter = controller.n
                controller.h.a(events, reporter)
                return
            }
            22 -> {
                val presenter = state as zzdpo
                val view = target as View?
                val session = result as zzeln?
                val webView = presenter.m.j()
                // Type 22 acts only when p.c() holds and the session, web view and view are all
                // present; otherwise the result is ignored.
                if (presenter.p.c() && session != null && webView != null && view != null) {
                    zzt.zzu().d(session.a, view)
                }
                return
            }
            26 -> {
                // Type 26 records the current time against the request id from target.
                val requestId = (target as zzdyu).a
                val now = zzt.zzk().a()
                (state as zzdsn).d.c(now, requestId)
                return
            }
            else -> {
                val value = result as String?
                try {
                    val service: zzbee = state as zzcav
                    val callback = target as zzcam?
                    val parcel = service.t()
                    // The default branch sends the string result and the callback as transaction
                    // 1; failures in zza(e) use transaction 2.
                    parcel.writeString(value)
                    zzbeg.c(parcel, callback)
                    service.A(1, parcel)
                } catch (e: RemoteException) {
                    zze.zzb("Service can't call client", e)
                }
                return
            }
        }
    }

    override fun zza_4(): File {
        // The "volley" path under the cache directory is built once and cached in target; no
        // directory is created on disk here.
        if ((target as File?) == null) {
            val context = state as Context
            target = File(context.cacheDir, "volley")
        }
        return target as File
    }

    override fun zza() {
        when (type) {
            0 -> {
                // Type 0 adds this trigger's c→b entry to the stored URI sources, replacing any
                // earlier entry with the same key, then saves the whole map.
                val scion = (state as zzlj).b as zzic
                val store = scion.e
                zzic.j(store)
                val uriSources = store.getTriggerUriSources()
                val trigger = target as zzoh
                uriSources.put(trigger.c, trigger.b)
                val sameStore = scion.e
                zzic.j(sameStore)
                // The map is written as two parallel arrays, where index i of sources and
                // timestamps belong to the same entry.
                val sources = IntArray(uriSources.size())
                val timestamps = LongArray(uriSources.size())
                for (i in 0 until uriSources.size()) {
                    sources[i] = uriSources.keyAt(i)
                    timestamps[i] = uriSources.valueAt(i) as Long
                }
                val bundle = Bundle()
                bundle.putIntArray("uriSources", sources)
                bundle.putLongArray("uriTimestamps", timestamps)
                sameStore.triggerUriPreference.set(bundle)
                return
            }
            else -> {
                val assetKeys = zzdqo.o
                val controller = target as zzdrq
                val assets = controller.zzj()
                // With no assets nothing happens; otherwise the click is sent at most once.
                if (assets != null) {
                    val count = assetKeys.d
                    var i = 0
                    var asset: Any?
                    // Clicks through only when one of the known asset views is present.
                    do {
                        if (i >= count) {
                            return
                        }
                        asset = assets.get(assetKeys.get(i) as String?)
                        i++
                    } while (asset == null)
                    controller.onClick(state as ViewGroup?)
                }
                return
            }
        }
    }

    override fun zza(e: Throwable) {
        when (type) {
            // Type 17 signals failure by calling zza on the zzcfy in state.
            17 -> {
                (state as zzcfy).zza()
                return
            }
            21 -> {
                // Type 21 builds the same events as on success, but with no HTML and no reporter.
                val controller = state as zzctv
                val events = controller.g.b(
                    controller.e, controller.f, false, target as String?, null, controller.a(), controller.o,
                    controller.s
                )
                controller.h.a(events, null)
                return
            }
            22 -> {
                // Type 22 only logs the error, and only when this flag is on.
                val flag = zzbiq.s6
                if (zzba.zzc().a(flag) as Boolean) {
                    zzt.zzh().e("omid native display exp", e)
                }
                return
            }
            // Type 26 ignores failures.
            26 -> {}
            else -> try {
                // The default branch sends the converted error as transaction 2.
                val service: zzbee = state as zzcav
                val error = com.google.android.gms.ads.internal.util.zzba.zza(e)
                val parcel = service.t()
                zzbeg.c(parcel, error)
                service.A(2, parcel)
            } catch (e1: RemoteException) {
                zze.zzb("Service can't call client", e1)
            }
        }
    }

    override fun zza(success: Boolean, errorCode: Int, description: String?, failingUrl: String?) {
        when (type) {
            // Type 24 posts an "htmlLoaded" message tagged with the id from the params in state.
            24 -> {
                val controller = target as zzdrg
                val params = state as Map<*, *>
                val message = androidx.appcompat.view.menu.d_2.u("messageType", "htmlLoaded")
                message.put("id", params.get("id") as String?)
                controller.b.d(message)
                return
            }
            // Type 25 does the same with the "validatorHtmlLoaded" type.
            25 -> {
                val controller = target as zzdro
                val params = state as Map<*, *>
                val message = androidx.appcompat.view.menu.d_2.u("messageType", "validatorHtmlLoaded")
                message.put("id", params.get("id") as String?)
                controller.b.d(message)
                return
            }
            else -> {
                val future = state as zzcfw
                // On success, the load-end marker is logged only when flag Q2 is on, then the
                // future completes with null.
                if (success) {
                    val flag = zzbiq.Q2
                    if (zzba.zzc().a(flag) as Boolean) {
                        com.google.android.gms.ads.internal.util.client.a_2.i(
                            "rendering-webview-load-html-end",
                            target as zzdzg?
                        )
                    }
                    future.zzc(null)
                } else {
                    // Only a capacity hint: 55 is the length of the first two literals (40 + 15)
                    // and 15 that of ", Failing URL: "; null description or URL add the length of
                    // "null".
                    val capacity = errorCode.toString().length + 55 + description.toString().length + 15 +
                        failingUrl.toString().length
                    val text = com.google.android.gms.ads.internal.client.a_2.n(
                        StringBuilder(capacity)
                            .append("Ad Web View failed to load. Error code: ").append(errorCode)
                            .append(", Description: ").append(description), ", Failing URL: ", failingUrl
                    )
                    // The future fails with an Exception carrying the error code, description and
                    // failing URL.
                    future.zzd(Exception(text))
                }
                return
            }
        }
    }
}
