package app.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Path
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.view.WindowInsets
import android.widget.EdgeEffect
import android.window.BackEvent
import androidx.core.widget.c_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import annotations.AnnotationDescriptor
import app.util2.getAppLanguage
import app.util2.hasStoragePermission
import app.util2.hasWhatsAppPermission
import app.util2.isDebuggable
import backhandling.BackEventCompat
import builtins.TypeParameterBounds
import callables.Callable
import app.background.Callback
import codec.Decoder
import codec.Serializer
import com.google.android.gms.internal.consent_sdk.zzpm
import com.google.android.gms.internal.play_billing.zzev
import com.google.android.gms.measurement.internal.zzae
import com.google.android.play.core.integrity.r_2
import app.events.ConnectivityFlow
import coroutine.CoroutineBlock
import coroutine.CoroutineLauncher2
import coroutine.LaunchedJob
import coroutine.TypeTransformer
import database.DatabaseSession
import database.SupportDatabase
import database.TableIdsHolder
import decoding.JsonDecoder
import app.scope.module.ClassDescriptor
import app.scope.module.ClassDescriptorWithType
import app.scope.module.ClassVisibility
import app.scope.module.DescriptorVisibilities
import app.scope.module.DescriptorVisibility
import app.scope.module.TypeParameterDescriptor
import app.flow.FlowObserver
import flows.FlowObserverSource
import app.flow.ScanTask
import geometry.Vector2
import java.io.File
import java.io.Reader
import java.io.StringWriter
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import resolver.TypeIterable
import app.reflect.NullableType
import javaload.JavaAnnotationTargets
import javaload.JavaTypeEnhancementState
import javaload.JavaVisibilities
import javaload.ReportLevel
import javamodel.TypeElement
import javamodel.WildcardType
import json.JsonLexer
import json.JsonStreamWriter
import kotlin.coroutines.CoroutineContext
import kotlin.math.ln
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.internal.JsonDecodingException
import kotlinx.serialization.json.internal.JsonEncodingException
import media.MediaMetadata
import members.BuiltInAnnotations
import members.MemberDescriptor
import names.AnnotationQualifier
import org.json.JSONArray
import prefs.AppPreferences
import app.resources.StringResources
import resolution.TypeContext
import resolve.DescriptorUtils
import resolveutils.TypeUtils
import schema.SerialDescriptor
import shapes.CubicCurve
import shapes.PathData
import equivalence.DefinitelyNotNullType
import equivalence.DelegatingType
import types.EnhancedSimpleType
import equivalence.FlexibleType
import equivalence.KotlinType
import equivalence.SimpleType
import equivalence.TypeBase
import equivalence.TypeConstructor
import equivalence.TypeProjectionList
import equivalence.TypeSubstitutor
import equivalence.Variance
import app.fragment.AdScreenFragment

@JvmField
var appMeasurement: zzae? = null

fun TypeBase.transformType(origin: TypeBase, transform: TypeTransformer): TypeBase =
    withNullability(origin.getAbbreviation()?.let { transform.invoke(it) as KotlinType })

fun JsonLexer.throwTrailingCommaInEntity(entity: String): Nothing =
    failAt(currentPosition - 1,
        "Trailing comma before the end of JSON $entity",
        "Trailing commas are non-complaint JSON and not allowed by default. "
                + "Use 'allowTrailingCommas = true' in 'Json {}' builder to support them.")

fun JsonLexer.throwTrailingCommaInObject(): Nothing = throwTrailingCommaInEntity("object")

fun Callable.call(): Any? {
    return call()
}

fun Callable.call(x0: Any?): Any? {
    return call(x0)
}

fun Callable.call(x0: Any?, x1: Any?): Any? {
    return call(x0, x1)
}

fun Callable.call(x0: Any?, x1: Any?, x2: Any?): Any? {
    return call(x0, x1, x2)
}

fun Callable.call(x0: Any?, x1: Any?, x2: Any?, x3: Any?): Any? {
    return call(x0, x1, x2, x3)
}

fun startCoroutine(
    delayMillis: Long, block: CoroutineBlock, context: CoroutineContext
): LaunchedJob = CoroutineLauncher2.instance.invokeAfterDelay(delayMillis, block, context)

fun FragmentActivity.canShowInterstitial(appPreferences: AppPreferences): Boolean =
    hasStoragePermission() && hasWhatsAppPermission(appPreferences) && isDebuggable()

/**
 * Names are lowercased with the device locale and must match in full. A trailing "_temp" is also
 * accepted.
 */
fun String.isApkFile(): Boolean =
    lowercase(Locale.getDefault()).matches(Regex(".*[.](apk|xapk)(_temp)?$"))

/**
 * Helpers for checking file types
 */
fun String.isAudioFile(): Boolean {
    return lowercase(Locale.getDefault()).matches(Regex(
        ".*[.](mogg|mpeg|mpeg-4|8svx|aa|aac|aax|ac3|act|aif|aiff|alac|amr|ape|caf|cda|cdr|dss|ec3|efs|enc|flac|flp|gp|gsm|it|m3u|m3u8|m4a|m4b|m4p|m4r|mid|midi|mka|mmf|mod|mp2|mp3|mpc|mscz|mtm|mui|musx|mxl|nsa|ogg|oga|opus|ra|rf64|rip|sdt|sf2|stap|sty|tg|voc|vox|vqf|wav|weba|wfp|wma|wpl|wproj|wv)(_temp)?\$"))
}

fun String.isOfficeDocument(): Boolean =
    isTextFile() or isWordFile() or isSpreadsheetFile() or isPresentationFile() or isPdfFile()

fun String.isTextFile(): Boolean =
    lowercase(Locale.getDefault()).matches(Regex(".*[.](txt|c|cpp|xml|py|json|log)(_temp)?$"))

fun String.isWordFile(): Boolean =
    lowercase(Locale.getDefault()).matches(Regex(".*[.](doc|docx)(_temp)?$"))

fun String.isSpreadsheetFile(): Boolean {
    return lowercase(Locale.getDefault()).matches(Regex(
        ".*[.](123|12m|_xls|_xlsx|ast|aws|bks|cell|chip|csv|cts|def|dex|dfg|dif|dis|efu|ess|fcs|fm|fods|fp|gnm|gnumeric|gsheet|imp|mar|nb|numbers|numbers-tef|ods|ots|pmd|pmdx|pmvx|presto|qpw|sdc|stc|sxc|tmv|tmvt|tsv|wq2|xar|xl|xla|xlam|xlm|xlr|xls|xlsb|xlsm|xlsmhtml|xlsx|xlt|xlthtml|xltm|xltx)(_temp)?$"))
}

fun String.isPresentationFile(): Boolean {
    return lowercase(Locale.getDefault()).matches(Regex(".*[.](ppt|pptx|pptm|pps|ppsx)(_temp)?$"))
}

/**
 * True when any path segment starts with a dot.
 */
fun File.isThumbnailsDir(): Boolean = path.matches(Regex(".*(/\\.).*"))

internal fun isStrictTypeEnhancement(javaTypeEnhancementState: JavaTypeEnhancementState): Boolean {
    return javaTypeEnhancementState.reportLevelProvider.invoke(JavaAnnotationTargets.defaultAnnotationName) == ReportLevel.STRICT
}

fun String.isPdfFile(): Boolean =
    lowercase(Locale.getDefault()).matches(Regex(".*[.](pdf|fdf|pdf/a|pdf/e|pdf/ua|pdf/vt|pdf/x|xfdf)(_temp)?$"))

fun String.isImageFile(): Boolean {
    return lowercase(Locale.getDefault()).matches(Regex(
        ".*[.](jpg|afphoto|afx|agif|agp|ai|apm|apng|art|arw|avif|bay|bif|bmp|bpg|cdr|cdx|clip|cmx|cpc|cr2|cr3|csl|ct|cur|dcm|dcr|dcx|dds|dib|dicom|djvu|dng|ecw|emf|emz|exif|fig|flif|fodg|gbr|gif|hdr|heic|heif|icns|ico|ink|j2c|j2k|jfif|jp2|jpc|jpeg|jpf|jpm|jpx|jxl|jxr|mng|mp|mpo|nef|odg|otg|pat coreldraw|pat pattern|pct|pcx|pef|pict|png|ppp|psb|psd|psp|pspimage|pvt|raf|raw|rpf|skp|svg|svgz|tga|thm|tiff|webp|wmf|wmz|xpm|xpr)(_temp)?\$"
    ))
}

fun String.isMelroVo(): Boolean =
    lowercase(Locale.getDefault()).matches(Regex(".*[.](was)(_temp)?$"))

fun TypeElement?.isNonNullableType(): Boolean {
    // Non-wildcards and null give false. True only for a wildcard with a bound that isn't an
    // extends bound.
    val wildcardType = this as? WildcardType ?: return false
    val nullableType = wildcardType as NullableType
    return nullableType.bound != null && !nullableType.isExtends
}

/**
 * Matches "/.thumbnails" anywhere in the path, including longer names that start with it.
 */
fun File.isInThumbnailsFolder(): Boolean = path.matches(Regex(".*(/\\.thumbnails).*"))

fun String.isVideoFile(): Boolean {
    return lowercase(Locale.getDefault()).matches(Regex(
        ".*[.](3g2|3gp|3gpp|aep|amv|arf|asf|avchd|avi|bdmv|bik|cpi|dav|dce|dv|exo|exp|f4v|flh|flv|h264|h265|idx|ifo|insv|kine|lrv|m2ts|m2v|m4s|m4v|mjpeg|mk3d|mks|mkv|mov|mp4|mp5|mpe|mpeg|mpg|mpv|mswmm|mts|mxf|nsv|nut|ogv|par|pds|piv|prproj|psv|pz|qt|rm|rmvb|rv|sami|scc|sec|srt|str|sub|ts|veg|vid|vob|vp6|vp8|vp9|vtt|webm|wlmp|wmv|xvid)(_temp)?$"
    ))
}

fun String.isSourceCodeFile(): Boolean =
    lowercase(Locale.getDefault()).matches(Regex(".*[.](jsp|html|htm|js|php|java|kt)(_temp)?$"))

fun createCubic(
    anchor0X: Float, anchor0Y: Float, control0X: Float, control0Y: Float,
    control1X: Float, control1Y: Float, anchor1X: Float, anchor1Y: Float
): CubicCurve = CubicCurve(
    floatArrayOf(anchor0X, anchor0Y, control0X, control0Y, control1X, control1Y, anchor1X, anchor1Y)
)

fun String.isArchiveFile(): Boolean {
    return lowercase(Locale.getDefault()).matches(Regex(
        ".*[.](jar|7z|ace|alz|apz|arc|arj|b1|b6z|bin|bkf|bndl|bz2|cb7|cba|cit|cpio|cxarchive|daa|dar|deb|dmg|dz|ecs|fzpz|gz|gzip|ice|iso|kgb|lbr|lqr|lz|lz4|lzh|lzma|lzo|lzx|mbw|mint|mpkg|mpq|npk|oar|p7z|pages|par|pea|pet|pf|pkg|ptk|pup|pwa|pzz|r2|rar|rpm|rte|s00|sfg|sifz|sit|sitx|smpf|sqx|sy_|tar|tbz|tgs|tgz|tpsr|tz|vpk|whl|wux|xar|xip|xpi|xz|z|zim|zip|zipx|zl|zoo|zst)(_temp)?\$"
    ))
}

/**
 * Position -1 leaves out the offset, and abbreviateInput keeps only the tail of a long output.
 */
internal fun createSpecialFloatDecodingException(value: Number, key: String, output: String) =
    jsonDecodingError(
        -1,
        "Unexpected special floating-point value $value with key $key. By default, non-finite floating point " + "values are prohibited because they do not conform JSON specification. " + "It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'\n" + "Current output: ${abbreviateInput(output, -1)}"
    )

/**
 * The job is tied to the view lifecycle and is cancelled when the view is destroyed. Call only
 * while a view exists, or viewLifecycleOwner throws.
 */
fun Fragment.launchInViewLifecycle(block: suspend CoroutineScope.() -> Unit) {
    val scope = viewLifecycleOwner.lifecycleScope
    scope.launch(Dispatchers.IO) { block() }
}

fun createSpecialFloatEncodingException(value: Number, output: String) =
    JsonEncodingException(
        "Unexpected special floating-point value $value. By default, non-finite floating point " + "values are prohibited because they do not conform JSON specification. " + "It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'\n" + "Current output: ${abbreviateInput(output, -1)}"
    )

fun Fragment.launchInViewLifecycleIo(block: suspend CoroutineScope.() -> Unit) {
    val scope = viewLifecycleOwner.lifecycleScope
    scope.launch(Dispatchers.Main) { block() }
}

fun createInvalidMapKeyException(keyDescriptor: SerialDescriptor) =
    JsonEncodingException(
        "Value of type '${keyDescriptor.serialName}' can't be used in JSON as a key in the map. " + "It should have either primitive or enum kind, " + "but its kind is '${keyDescriptor.kind}'.\n" + "Use 'allowStructuredMapKeys = true' in 'Json {}' builder to convert such maps to [key1, value1, key2, value2,...] arrays."
    )

internal fun abbreviateInput(sequence: CharSequence, position: Int): CharSequence {
    // With position -1 or input under 200 chars this branch is skipped. Example: length 500 and
    // position 100 give "....." plus chars 70 to 129 plus ".....".
    return if (sequence.length >= 200 && position != -1) {
        val pre = position - 30
        val post = position + 30
        // The marker is left off when the window reaches the edge. At position 10, pre is -20, so
        // the window starts at 0 with no leading dots.
        val preStr = if (pre <= 0) "" else "....."
        val postStr = if (post >= sequence.length) "" else "....."
        val sb = StringBuilder(preStr)
        val start = if (pre < 0) 0 else pre
        val end = if (post > sequence.length) sequence.length else post
        sb.append(sequence.subSequence(start, end).toString()).append(postStr).toString()
    } else {
        // With no position, a long input is cut to its last 60 chars behind "....."; input under
        // 200 chars is returned unchanged.
        if (sequence.length >= 200) {
            val lastTail = sequence.length - 60
            if (lastTail > 0) return "....." + sequence.subSequence(lastTail, sequence.length).toString()
        }
        sequence
    }
}

/**
 * A negative position leaves out the offset prefix.
 */
internal fun jsonDecodingError(pos: Int, message: String) =
    JsonDecodingException(if (pos >= 0) "Unexpected JSON token at offset $pos: $message" else message)

fun newStringBuilder(): StringBuilder {
    return StringBuilder()
}

internal fun jsonDecodingErrorWithInput(pos: Int, message: String, input: CharSequence) =
    jsonDecodingError(pos, "$message\nJSON input: ${abbreviateInput(input, pos)}")

fun EdgeEffect.pullEdgeEffect(deltaDistance: Float, displacement: Float): Float {
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // Before Android 12 the pull is applied with onPull, and the full delta is reported as
            // consumed.
            return c_2.c(this, deltaDistance, displacement)
        }

        else -> {
            onPull(deltaDistance, displacement)
            return deltaDistance
        }
    }
}

fun toBackEventData(backEvent: BackEvent): BackEventCompat {
    val touchX = backEvent.touchX
    val touchY = backEvent.touchY
    val progress = backEvent.progress
    val swipeEdge = backEvent.swipeEdge
    // frameTimeMillis exists only from API 36, so older devices report 0.
    val frameTimeMillis = if (Build.VERSION.SDK_INT >= 36) backEvent.frameTimeMillis else 0L
    return BackEventCompat(
        progress, touchX, touchY, swipeEdge, frameTimeMillis
    )
}

fun String.isValidImageFile(): Boolean {
    // Only the header is read, so no pixel memory is allocated. Width and height stay -1 when the
    // file can't be decoded.
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(this, options)
    return options.outWidth != -1 && options.outHeight != -1
}

internal fun Serializer.requireJsonEncoder() {
    this as? JsonStreamWriter
        ?: error("This serializer can be used only with Json format." + "Expected Encoder to be JsonEncoder, got ${this::class}")
}

fun buildPathFromCurves(outPath: Path, drawablePath: List<CubicCurve>) {
    // rewind clears the old contours but keeps the allocated storage for reuse.
    outPath.rewind()
    var isFirst = true
    for (curve in drawablePath) {
        // Only the first curve starts a new contour. Each later curve continues from the end point
        // of the one before it.
        if (isFirst) {
            outPath.moveTo(curve.points[0], curve.points[1])
            isFirst = false
        }
        outPath.cubicTo(
            curve.points[2], curve.points[3], curve.points[4], curve.points[5], curve.endX, curve.endY
        )
    }
    // Closing joins the last end point back to the first curve's start. An empty list still leaves
    // an empty, rewound path.
    outPath.close()
}

/**
 * Example: 3 gives "?,?,?". A count of 0 or less appends nothing.
 */
fun appendPlaceholders(count: Int, builder: StringBuilder) {
    for (i in 0 until count) {
        builder.append("?")
        if (i < count - 1) builder.append(",")
    }
}

fun addToInlineList(holder: Any?, element: Any?): Any? {
    when {
        // The holder is null, the bare element, or an ArrayList. One element is stored as itself,
        // and a list is made only when a second arrives.
        holder == null -> return element
        holder is ArrayList<*> -> {
            // The list is changed in place and handed back, so callers keep working with the same
            // list.
            @Suppress("UNCHECKED_CAST") (holder as ArrayList<Any?>).add(element)
            return holder
        }

        else -> return ArrayList<Any?>(4).apply {
            add(holder)
            add(element)
        }
    }
}

internal fun Decoder.requireJsonDecoder(): JsonDecoder =
    this as? JsonDecoder
        ?: error("This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got ${this::class}")

/**
 * Reads until read returns -1. The reader isn't closed here, so the caller keeps ownership of it.
 */
fun Reader.readAllText(): String {
    val writer = StringWriter()
    val buffer = CharArray(8192)
    var charsRead: Int
    while (read(buffer).also { charsRead = it } >= 0) {
        writer.write(buffer, 0, charsRead)
    }
    return writer.toString()
}

/**
 * Only the first upper bound is substituted, and an empty list throws. A null substitution falls
 * back to the default bound.
 */
internal fun findUpperBound(
    capturedTypeConstructors: List<TypeConstructor>,
    upperBounds: List<KotlinType>,
    builtIns: TypeParameterBounds
): KotlinType = TypeSubstitutor.create(TypeProjectionList(capturedTypeConstructors)).substitute(
    upperBounds.first(), Variance.OUT_VARIANCE
) ?: builtIns.defaultBound

fun Set<Enum<*>>.pickEnumValue(
    enum: Enum<*>, enum1: Enum<*>, newValue: Enum<*>?,
    canNull: Boolean
): Any? {
    if (canNull) {
        // Try to choose between enum and enum1
        val remainingEnum = when {
            enum in this -> enum
            enum1 in this -> enum1
            else -> null
        }
        // When the set holds the first enum and the new value is the second, the two conflict and
        // no value is picked.
        if (remainingEnum == enum && newValue == enum1) return null
        return newValue ?: remainingEnum
    }
    // Otherwise the new value joins the set. A result comes back only if exactly one value
    // remains; none or several give null.
    val effectiveSet = newValue?.let { plus(it).toSet() } ?: this
    return effectiveSet.singleOrNull()
}

inline fun Fragment.runIfAttached(operation: (Context) -> Unit) {
    // Both checks are needed so that requireContext can't throw.
    if (!isAdded || context == null) return
    operation(requireContext())
}

fun validateDescriptor(descriptor: SerialDescriptor) {}

fun createTableFlow(db: SupportDatabase, tableNames: Array<String>, block: (Any?) -> Any?): FlowObserver {
    val invalidationTracker = db.invalidationTracker
    // Working on a copy keeps later changes to the caller's array away from the tracked names.
    val tables = tableNames.copyOf()
    val tracker = invalidationTracker.implementation
    // Views are replaced by the tables they are built on
    val resolvedTableNames = buildSet {
        // A view name is replaced by all the tables it reads from. The set drops tables named more
        // than once or shared by several views.
        for (table in tables) {
            val viewTables = tracker.viewTables[table.lowercase(Locale.ROOT)]
            if (viewTables != null) {
                addAll(viewTables)
            } else {
                add(table)
            }
        }
    }.toTypedArray()
    val tableIds = IntArray(resolvedTableNames.size)
    for (i in resolvedTableNames.indices) {
        val table = resolvedTableNames[i]
        // Names are looked up in lowercase with Locale.ROOT, so the case of the given names
        // doesn't matter. An unknown name throws before any observer is made.
        tableIds[i] = tracker.tableIdLookup[table.lowercase(Locale.ROOT)]
            ?: throw IllegalArgumentException("There is no table with name $table")
    }
    val observer = TableIdsHolder(tracker, tableIds, resolvedTableNames, null)
    val flow = ScanTask.withBuffer(FlowObserverSource(observer), -1)
    return FlowObserver(flow, db, block, 5)
}

fun TypeParameterDescriptor.createStarProjection(): KotlinType {
    val descriptor = containingDeclaration
    return if (descriptor is ClassDescriptorWithType) {
        val parameters = descriptor.typeConstructor.parameters
        val capturedTypeConstructors = parameters.map { it.typeConstructor }
        findUpperBound(capturedTypeConstructors, upperBounds, TypeUtils.builtInsOf(this))
    } else if (descriptor is ClassDescriptor) {
        val typeParameters = descriptor.typeParameters
        val capturedTypeConstructors = typeParameters.map { it.typeConstructor }
        findUpperBound(capturedTypeConstructors, upperBounds, TypeUtils.builtInsOf(this))
    } else {
        throw IllegalArgumentException(
            "Unsupported descriptor type to build star projection type based on type parameters of it"
        )
    }
}

suspend fun DatabaseSession.dispatchSuspend(sql: String) {
    usePrepared(sql, Callback(10))
}

fun JsonLexer.throwUnexpectedSpecialFloat(result: Number): Nothing {
    fail("Unexpected special floating-point value $result. By default, non-finite float" + "ing point values are prohibited because they do not conform JSON specification", hint = "It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'")
}

fun convertWildcardType(c: TypeContext, wildcardType: WildcardType): AnnotationDescriptor? {
    val nullableType = wildcardType as NullableType
    // Unbounded wildcards are rejected before any annotations are searched.
    if (nullableType.bound == null) {
        throw IllegalArgumentException("Nullability annotations on unbounded wildcards aren't supported")
    }
    // The first annotation whose name is in the known list wins; no match gives null.
    return TypeIterable(c, nullableType, false).firstOrNull { annotation ->
        JavaAnnotationTargets.annotationNames.any { annotation.fqName == it }
    }
}

internal fun ClassVisibility.toDescriptorVisibility2(): DescriptorVisibility {
    // Java visibilities are mapped first; anything not in that map goes through the general
    // conversion.
    return JavaVisibilities.visibilityMap[this] as DescriptorVisibility? ?: DescriptorVisibilities.fromVisibility(this)
}

fun Context.extractVideoMetadata(path: String): MediaMetadata {
    val retriever = MediaMetadataRetriever()
    // Any failure, including a NumberFormatException on a non-numeric value, gives an all-zero
    // result with no video.
    return try {
        retriever.setDataSource(this, Uri.fromFile(File(path)))

        // Missing keys give null and fall back to 0.
        val duration =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
                ?: 0L

        val width =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()
                ?: 0

        val height =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt()
                ?: 0

        val hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)
        val hasVideoBoolean = "yes" == hasVideo

        MediaMetadata(width, height, duration, hasVideoBoolean)
    } catch (e: Exception) {
        MediaMetadata(0, 0, 0L, false)
    } finally {
        // Runs on success and on failure, so the retriever is always released.
        retriever.release()
    }
}

fun PathData.transformPath(matrix: Matrix): PathData {
    val values = FloatArray(2) // Scratch buffer shared with the point transform

    val transform = ConnectivityFlow(14, values, matrix)
    val start = r_2.T(Vector2.pack(startX, startY), transform)

    val transformedSegments = buildList {
        segments.forEach { segment ->
            add(segment.transformed(transform))
        }
    }

    return PathData(
        transformedSegments, r_2.C(start), r_2.D(start)
    )
}

/**
 * Before Android 12 there is no distance to read, so 0 is returned.
 */
fun EdgeEffect.getEdgeEffectDistance(): Float {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        c_2.b(this)
    } else 0f
}

/**
 * Delegating types are unwrapped first. A null or identical type leaves the receiver unchanged.
 */
internal fun TypeBase.withNullability(kotlinType: KotlinType?): TypeBase = when {
    this is DelegatingType -> delegate.withNullability(kotlinType)
    kotlinType == null -> this
    kotlinType != this -> when (this) {
        is SimpleType           -> EnhancedSimpleType(this, kotlinType)
        is DefinitelyNotNullType -> FlexibleType(this, kotlinType)
    }

    else -> this
}

internal fun KotlinType.getAbbreviation(): KotlinType? = (this as? DelegatingType)?.abbreviation

internal fun murmurHashMix(k: Int): Int {
    // The products are taken in Long and cut back with toInt, which keeps only the low 32 bits, so
    // the result matches Int multiplication with wraparound.
    return (Integer.rotateLeft((k * -862048943L).toInt(), 15) * 461845907L).toInt()
}

fun String.listFilesOrEmpty(): List<File> {
    val directory = File(this)
    if (!directory.isDirectory) return emptyList()
    return directory.listFiles()?.toList().orEmpty()
}

fun zzpm.escapeByteString(): String {
    // The length is only a starting capacity; escapes make the output longer.
    val sb = StringBuilder(l())

    for (i in 0 until l()) {
        val b = a(i)
        when (b) {
            '\\'.code.toByte() -> sb.append("\\\\")
            '\''.code.toByte() -> sb.append("\\'")
            '"'.code.toByte() -> sb.append("\\\"")
            '\b'.code.toByte() -> sb.append("\\b")
            0x0C.toByte() -> sb.append("\\f")
            '\n'.code.toByte() -> sb.append("\\n")
            '\r'.code.toByte() -> sb.append("\\r")
            '\t'.code.toByte() -> sb.append("\\t")
            0x07.toByte() -> sb.append("\\a")
            0x0B.toByte() -> sb.append("\\v")
            else -> {
                // Non-printable bytes are written as three-digit octal escapes
                if (b >= 0x20 && b <= 0x7E) {
                    sb.append(b.toInt().toChar())
                } else {
                    sb.append('\\')
                    // Bytes are signed, so everything from 0x80 up is negative and fails the
                    // printable check. The masks give a value of 0 to 377 octal: byte -1 becomes
                    // 3, 7, 7 and is written as "\377", and byte 1 as "\001".
                    sb.append(('0'.code + (b.toInt() ushr 6 and 3)).toChar())
                    sb.append(('0'.code + (b.toInt() ushr 3 and 7)).toChar())
                    sb.append(('0'.code + (b.toInt() and 7)).toChar())
                }
            }
        }
    }
    return sb.toString()
}

fun zzev.escapeByteString(): String {
    val sb = StringBuilder(o())

    for (i in 0 until o()) {
        val b = a(i)
        when (b) {
            '\\'.code.toByte() -> sb.append("\\\\")
            '\''.code.toByte() -> sb.append("\\'")
            '"'.code.toByte() -> sb.append("\\\"")
            '\b'.code.toByte() -> sb.append("\\b")
            0x0C.toByte() -> sb.append("\\f")
            '\n'.code.toByte() -> sb.append("\\n")
            '\r'.code.toByte() -> sb.append("\\r")
            '\t'.code.toByte() -> sb.append("\\t")
            0x07.toByte() -> sb.append("\\a")
            0x0B.toByte() -> sb.append("\\v")
            else -> {
                // Non-printable bytes are written as three-digit octal escapes
                if (b >= 0x20 && b <= 0x7E) {
                    sb.append(b.toInt().toChar())
                } else {
                    sb.append('\\')
                    // Same octal form as the other overload: a byte of -1 is written as "\377", a
                    // byte of 1 as "\001".
                    sb.append(('0'.code + (b.toInt() ushr 6 and 3)).toChar())
                    sb.append(('0'.code + (b.toInt() ushr 3 and 7)).toChar())
                    sb.append(('0'.code + (b.toInt() and 7)).toChar())
                }
            }
        }
    }
    return sb.toString()
}

internal fun AnnotationDescriptor.resolveClassifierFqName(): AnnotationQualifier? =
    TypeUtils.annotationClassOf(this)?.takeIf { !DescriptorUtils.isExcluded(it) }
        ?.let { TypeUtils.fqNameOf(it) }

fun Long.formatFileSize(): String {
    // Zero and negative sizes print as "0 B" and never reach ln, which would give -Infinity or
    // NaN.
    if (this <= 0) return "0 B"
    val units = arrayOf("B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB")
    val size = this.toDouble()
    // The integer part of log base 1024 picks the unit. 1536 gives 1, so the number is 1.5 and
    // prints as "1.5 KB". Long.MAX_VALUE gives 6 ("EB"), so the index stays within the array.
    val digitGroups = (ln(size) / ln(1024.0)).toInt()
    val number = size / 1024.0.pow(digitGroups)
    // Below 10, up to two decimals are kept; from 10 up, none are kept, so 15360 prints as "15
    // KB".
    val pattern = if (number < 10) "#.##" else "#"
    val formatter = DecimalFormat(pattern)
    return "${formatter.format(number)} ${units[digitGroups]}"
}

fun Context.formatRelativeDate(timeInMillis: Long): String {
    val c = Calendar.getInstance()
    val todayDate = c.timeInMillis
    // Yesterday is found by subtracting 24 hours and comparing formatted date strings, not
    // calendar fields.
    val yesterdayDate = todayDate - 24 * 60 * 60 * 1000

    val supportedRtlLanguages = listOf("ar", "ur", "fa", "iw", "he")
    // The app language is used only for the listed right-to-left languages; all others use the
    // device locale.
    val locale = if (getAppLanguage() in supportedRtlLanguages) {
        Locale.forLanguageTag(getAppLanguage())
    } else {
        Locale.getDefault()
    }
    val template = android.text.format.DateFormat.getBestDateTimePattern(locale, "MMM dd, yyyy")
    val dateFormat = SimpleDateFormat(template, locale)

    val todayStr = dateFormat.format(todayDate)
    val yesterdayStr = dateFormat.format(yesterdayDate)
    var dateStr = dateFormat.format(timeInMillis)

    if (todayStr == dateStr) {
        // Today uses this context's resources; yesterday is loaded from a context set to the app
        // language.
        dateStr = getString(StringResources.all_today)
    }
    if (yesterdayStr == dateStr) {
        // Load the string in the app's selected language
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(Locale(getAppLanguage()))
        val localizedContext = createConfigurationContext(configuration)
        dateStr = localizedContext.resources.getString(StringResources.all_yesterday)
    }
    return dateStr
}

fun AdScreenFragment.getStatusBarHeight(): Int {
    return if (Build.VERSION.SDK_INT >= 30) {
        val windowMetrics = requireActivity().windowManager.currentWindowMetrics
        // Ignoring visibility reports the status bar height even while the bar is hidden.
        val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
            WindowInsets.Type.statusBars()
        )
        insets.top
    } else {
        // Before API 30 the system dimension is read. A lookup that finds nothing returns 0
        // instead of throwing.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }
}

internal fun hasDeprecatedFlag(memberDescriptor: MemberDescriptor): Boolean {
    return memberDescriptor is ClassDescriptor && memberDescriptor.getFlag(BuiltInAnnotations.deprecatedFlag) == true
}

fun getHevcProfileLevels(): JSONArray {
    val profileLevels = HashSet<String>()

    MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.forEach { codecInfo ->
        // Skip encoders and codec aliases
        if (codecInfo.isEncoder || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && codecInfo.isAlias)) {
            return@forEach
        }

        // Check if the codec supports HEVC and obtain the decoder's capabilities
        val capabilities = codecInfo.supportedTypes.find { it == MediaFormat.MIMETYPE_VIDEO_HEVC }
            ?.let { mimeType ->
                codecInfo.getCapabilitiesForType(mimeType)
            }

        if (capabilities != null) {
            for (profileLevel in capabilities.profileLevels) {
                // Constants are matched by value through reflection to get a readable name. If no
                // HEVC level field matches, the number itself is used.
                val name = profileLevel.level
                    .let { level ->
                        MediaCodecInfo.CodecProfileLevel::class.java.fields.firstOrNull { field ->
                            field.type == Int::class.javaPrimitiveType && field.name.contains("HEVC") &&
                                field.name.contains("Level") && try {
                                field.getInt(null) == level
                            } catch (e: IllegalAccessException) {
                                false
                            }
                        }
                    }
                    ?.name ?: profileLevel.level.toString()

                // The set drops levels reported by more than one decoder. The array order follows
                // HashSet iteration, not level order.
                profileLevels.add(name)
            }
        }
    }

    return JSONArray().apply {
        profileLevels.forEach { name ->
            put(name)
        }
    }
}

fun TypeBase.withAbbreviationOf(type: KotlinType) = withNullability(type.getAbbreviation())
