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

internal fun isStrictTypeEnhancement(javaTypeEnhancementState: JavaTypeEnhancementState): Boolean {
    return javaTypeEnhancementState.reportLevelProvider.invoke(JavaAnnotationTargets.defaultAnnotationName) == ReportLevel.STRICT
}

fun TypeElement?.isNonNullableType(): Boolean {
    // Non-wildcards and null give false. True only for a wildcard with a bound that isn't an
    // extends bound.
    val wildcardType = this as? WildcardType ?: return false
    val nullableType = wildcardType as NullableType
    return nullableType.bound != null && !nullableType.isExtends
}

fun createCubic(
    anchor0X: Float, anchor0Y: Float, control0X: Float, control0Y: Float,
    control1X: Float, control1Y: Float, anchor1X: Float, anchor1Y: Float
): CubicCurve = CubicCurve(
    floatArrayOf(anchor0X, anchor0Y, control0X, control0Y, control1X, control1Y, anchor1X, anchor1Y)
)

/**
 * Position -1 leaves out the offset, and abbreviateInput keeps only the tail of a long output.
 */
internal fun createSpecialFloatDecodingException(value: Number, key: String, output: String) =
    jsonDecodingError(
        -1,
        "Unexpected special floating-point value $value with key $key. By default, non-finite floating point " + "values are prohibited because they do not conform JSON specification. " + "It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'\n" + "Current output: ${abbreviateInput(output, -1)}"
    )

fun createSpecialFloatEncodingException(value: Number, output: String) =
    JsonEncodingException(
        "Unexpected special floating-point value $value. By default, non-finite floating point " + "values are prohibited because they do not conform JSON specification. " + "It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'\n" + "Current output: ${abbreviateInput(output, -1)}"
    )

fun createInvalidMapKeyException(keyDescriptor: SerialDescriptor) =
    JsonEncodingException(
        "Value of type '${keyDescriptor.serialName}' can't be used in JSON as a key in the map. " + "It should have either primitive or enum kind, " + "but its kind is '${keyDescriptor.kind}'.\n" + "Use 'allowStructuredMapKeys = true' in 'Json {}' builder to convert such maps to [key1, value1, key2, value2,...] arrays."
    )

/**
 * A negative position leaves out the offset prefix.
 */
internal fun jsonDecodingError(pos: Int, message: String) =
    JsonDecodingException(if (pos >= 0) "Unexpected JSON token at offset $pos: $message" else message)

internal fun jsonDecodingErrorWithInput(pos: Int, message: String, input: CharSequence) =
    jsonDecodingError(pos, "$message\nJSON input: ${abbreviateInput(input, pos)}")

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

internal fun Decoder.requireJsonDecoder(): JsonDecoder =
    this as? JsonDecoder
        ?: error("This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got ${this::class}")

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

internal fun hasDeprecatedFlag(memberDescriptor: MemberDescriptor): Boolean {
    return memberDescriptor is ClassDescriptor && memberDescriptor.getFlag(BuiltInAnnotations.deprecatedFlag) == true
}

fun TypeBase.withAbbreviationOf(type: KotlinType) = withNullability(type.getAbbreviation())
