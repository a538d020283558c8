/*
 * Collects stand-alone top-level helpers: extension tests that lower-case a path and require the
 * whole string to end in a dot, a listed extension and an optional "_temp", coroutine launchers
 * tied to a fragment's view lifecycle, API-level switches for EdgeEffect and status-bar height,
 * and media probing through MediaMetadataRetriever and MediaCodecList. The functions share no
 * state. isDocumentFile only combines five other predicates, and the two @JvmName functions
 * forward to their extension forms.
 */
package app.util

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.view.WindowInsets
import android.widget.EdgeEffect
import androidx.core.widget.EdgeEffectCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.fragment.AdScreenFragment
import app.preferences.AppPreferences
import app.sort.VideoInfo
import app.util2.hasStoragePermission
import app.util2.hasWhatsAppPermission
import app.util2.isDebuggable
import java.io.File
import java.io.Reader
import java.io.StringWriter
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * && short-circuits, so the later checks run only while every earlier one has returned true.
 */
fun FragmentActivity.canShowInterstitial(appPreferences: AppPreferences): Boolean =
    hasStoragePermission() && hasWhatsAppPermission(appPreferences) && isDebuggable()

/**
 * matches() needs the whole string to fit, so "Game.XAPK" and "game.apk_temp" pass but "apk.txt"
 * and "game.apk.bak" fail.
 */
fun String.isApkFile(): Boolean =
    lowercase(Locale.getDefault()).matches(Regex(".*[.](apk|xapk)(_temp)?$"))

/**
 * Helpers for checking file types
 */
fun String.isAudioFile(): Boolean {
    // "\$" inside a Kotlin string is a literal dollar sign, so this pattern has the same end
    // anchor as the others.
    return lowercase(Locale.getDefault()).matches(Regex(
        ".*[.](mogg|mpeg|mpeg-4|8svx|aa|aac|aax|ac3|act|aif|aiff|alac|amr|ape|caf|cda|cdr|dss|ec3|efs|enc|flac|flp|gp|gsm|it|m3u|m3u8|m4a|m4b|m4p|m4r|mid|midi|mka|mmf|mod|mp2|mp3|mpc|mscz|mtm|mui|musx|mxl|nsa|ogg|oga|opus|ra|rf64|rip|sdt|sf2|stap|sty|tg|voc|vox|vqf|wav|weba|wfp|wma|wpl|wproj|wv)(_temp)?\$"))
}

/**
 * `or` is the non-short-circuit Boolean infix, so all five regexes run on every call, even after
 * one has matched.
 */
fun String.isDocumentFile(): Boolean =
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
 * This matches any path with a component that starts with a dot, for example
 * "/sdcard/.cache/a.jpg", not only thumbnail folders.
 */
fun File.isThumbnailsDir(): Boolean = path.matches(Regex(".*(/\\.).*"))

/**
 * True for a hidden file (its name starts with a dot, as trashed copies' ".trashed-" names do) and
 * for a file whose name has no extension.
 */
fun File.isHiddenOrNoExtension(): Boolean = name.startsWith(".") || extension.isEmpty()

fun String.isPdfFile(): Boolean =
    lowercase(Locale.getDefault()).matches(Regex(".*[.](pdf|fdf|pdf/a|pdf/e|pdf/ua|pdf/vt|pdf/x|xfdf)(_temp)?$"))

fun String.isImageFile(): Boolean {
    return lowercase(Locale.getDefault()).matches(Regex(
        ".*[.](jpg|afphoto|afx|agif|agp|ai|apm|apng|art|arw|avif|bay|bif|bmp|bpg|cdr|cdx|clip|cmx|cpc|cr2|cr3|csl|ct|cur|dcm|dcr|dcx|dds|dib|dicom|djvu|dng|ecw|emf|emz|exif|fig|flif|fodg|gbr|gif|hdr|heic|heif|icns|ico|ink|j2c|j2k|jfif|jp2|jpc|jpeg|jpf|jpm|jpx|jxl|jxr|mng|mp|mpo|nef|odg|otg|pat coreldraw|pat pattern|pct|pcx|pef|pict|png|ppp|psb|psd|psp|pspimage|pvt|raf|raw|rpf|skp|svg|svgz|tga|thm|tiff|webp|wmf|wmz|xpm|xpr)(_temp)?\$"
    ))
}

fun String.isMelroVo(): Boolean =
    lowercase(Locale.getDefault()).matches(Regex(".*[.](was)(_temp)?$"))

/**
 * This is narrower than isThumbnailsDir: "/DCIM/.thumbnails/1.jpg" matches. Because no separator
 * is required after the name, "/.thumbnailsOld" matches too.
 */
fun File.isInThumbnailsFolder(): Boolean = path.matches(Regex(".*(/\\.thumbnails).*"))

fun String.isVideoFile(): Boolean {
    return lowercase(Locale.getDefault()).matches(Regex(
        ".*[.](3g2|3gp|3gpp|aep|amv|arf|asf|avchd|avi|bdmv|bik|cpi|dav|dce|dv|exo|exp|f4v|flh|flv|h264|h265|idx|ifo|insv|kine|lrv|m2ts|m2v|m4s|m4v|mjpeg|mk3d|mks|mkv|mov|mp4|mp5|mpe|mpeg|mpg|mpv|mswmm|mts|mxf|nsv|nut|ogv|par|pds|piv|prproj|psv|pz|qt|rm|rmvb|rv|sami|scc|sec|srt|str|sub|ts|veg|vid|vob|vp6|vp8|vp9|vtt|webm|wlmp|wmv|xvid)(_temp)?$"
    ))
}

fun String.isCodeFile(): Boolean =
    lowercase(Locale.getDefault()).matches(Regex(".*[.](jsp|html|htm|js|php|java|kt)(_temp)?$"))

fun String.isArchiveFile(): Boolean {
    return lowercase(Locale.getDefault()).matches(Regex(
        ".*[.](jar|7z|ace|alz|apz|arc|arj|b1|b6z|bin|bkf|bndl|bz2|cb7|cba|cit|cpio|cxarchive|daa|dar|deb|dmg|dz|ecs|fzpz|gz|gzip|ice|iso|kgb|lbr|lqr|lz|lz4|lzh|lzma|lzo|lzx|mbw|mint|mpkg|mpq|npk|oar|p7z|pages|par|pea|pet|pf|pkg|ptk|pup|pwa|pzz|r2|rar|rpm|rte|s00|sfg|sifz|sit|sitx|smpf|sqx|sy_|tar|tbz|tgs|tgz|tpsr|tz|vpk|whl|wux|xar|xip|xpi|xz|z|zim|zip|zipx|zl|zoo|zst)(_temp)?\$"
    ))
}

fun Fragment.launchInViewLifecycle(block: suspend CoroutineScope.() -> Unit) {
    val scope = viewLifecycleOwner.lifecycleScope
    // The coroutine lives in the view lifecycle's scope, so it is cancelled in onDestroyView.
    // viewLifecycleOwner throws when the fragment has no view, so call this only while the view
    // exists.
    scope.launch(Dispatchers.Main) { block() }
}

fun Fragment.launchInViewLifecycleIo(block: suspend CoroutineScope.() -> Unit) {
    val scope = viewLifecycleOwner.lifecycleScope
    // The block runs on the IO dispatcher and must switch to Main before touching views.
    scope.launch(Dispatchers.IO) { block() }
}

/**
 * Input under 200 chars comes back unchanged. With a position, it returns a 60-char window around
 * that position, marked with "....." on any cut side. For length 500 and position 100, that is
 * "....." + chars 70..130 + ".....". For position 10, it is chars 0..40 + ".....". The position
 * must satisfy position - 30 <= length, otherwise subSequence throws.
 */
internal fun abbreviateInput(sequence: CharSequence, position: Int): CharSequence {
    return if (sequence.length >= 200 && position != -1) {
        val pre = position - 30
        val post = position + 30
        val preStr = if (pre <= 0) "" else "....."
        val postStr = if (post >= sequence.length) "" else "....."
        val sb = StringBuilder(preStr)
        val start = if (pre < 0) 0 else pre
        val end = if (post > sequence.length) sequence.length else post
        sb.append(sequence.subSequence(start, end).toString()).append(postStr).toString()
    } else {
        if (sequence.length >= 200) {
            // With no position, the result is the last 60 chars after a "....." prefix. Since the
            // length is at least 200 here, lastTail is always positive.
            val lastTail = sequence.length - 60
            if (lastTail > 0) return "....." + sequence.subSequence(lastTail, sequence.length).toString()
        }
        sequence
    }
}

fun newStringBuilder(): StringBuilder {
    return StringBuilder()
}

fun EdgeEffect.pullEdgeEffect(deltaDistance: Float, displacement: Float): Float {
    when {
        // From API 31, onPullDistance returns the distance actually consumed, which can be less
        // than the delta while a stretch is released.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            return EdgeEffectCompat.onPullDistance(this, deltaDistance, displacement)
        }

        else -> {
            // Before API 31, onPull has no return value, so the whole delta is reported as
            // consumed.
            onPull(deltaDistance, displacement)
            return deltaDistance
        }
    }
}

fun String.isValidImageFile(): Boolean {
    // inJustDecodeBounds reads only the header, and no bitmap is allocated. When decoding fails,
    // outWidth and outHeight are set to -1.
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(this, options)
    return options.outWidth != -1 && options.outHeight != -1
}

/**
 * This builds a placeholder list with a comma after each "?" except the last: count 3 gives
 * "?,?,?". A count of 0 or less appends nothing.
 */
fun appendPlaceholders(count: Int, builder: StringBuilder) {
    for (i in 0 until count) {
        builder.append("?")
        if (i < count - 1) builder.append(",")
    }
}

/**
 * The holder holds zero, one or many elements without always allocating a list. null becomes the
 * element itself, a single value becomes [holder, element], and an ArrayList is grown in place.
 * The caller must keep the returned value. A single element that is itself an ArrayList is treated
 * as the list on the next call.
 */
fun addToInlineList(holder: Any?, element: Any?): Any? {
    when {
        holder == null -> return element
        holder is ArrayList<*> -> {
            @Suppress("UNCHECKED_CAST") (holder as ArrayList<Any?>).add(element)
            return holder
        }

        else -> return ArrayList<Any?>(4).apply {
            add(holder)
            add(element)
        }
    }
}

/**
 * read returns -1 at end of stream. Chunks of DEFAULT_BUFFER_SIZE are copied until then. The
 * reader is left open.
 */
fun Reader.readAllText(): String {
    val writer = StringWriter()
    val buffer = CharArray(DEFAULT_BUFFER_SIZE)
    var charsRead: Int
    while (read(buffer).also { charsRead = it } >= 0) {
        writer.write(buffer, 0, charsRead)
    }
    return writer.toString()
}

fun Set<Enum<*>>.pickEnumValue(
    enum: Enum<*>, enum1: Enum<*>, newValue: Enum<*>?,
    canNull: Boolean
): Any? {
    // When canNull is set, enum takes priority over enum1 as the remaining value. With set {A},
    // enum A, enum1 B: newValue B gives null, newValue null gives A, and newValue C gives C.
    if (canNull) {
        // Try to choose between enum and enum1
        val remainingEnum = when {
            enum in this -> enum
            enum1 in this -> enum1
            else -> null
        }
        if (remainingEnum == enum && newValue == enum1) return null
        return newValue ?: remainingEnum
    }
    // Without canNull, newValue is added and the result is the set's sole member. {} plus A gives
    // A, {A} plus A gives A, and {A} plus B gives null because two members remain.
    val effectiveSet = newValue?.let { plus(it).toSet() } ?: this
    return effectiveSet.singleOrNull()
}

inline fun Fragment.runIfAttached(operation: (Context) -> Unit) {
    // Both checks pass before requireContext runs, so that call cannot throw. Because the function
    // is inline, operation may return from the caller.
    if (!isAdded || context == null) return
    operation(requireContext())
}

// The scanner calls it with the context first.
@JvmName("extractVideoMetadataOf")
fun extractVideoMetadata(context: Context, path: String): VideoInfo = context.extractVideoMetadata(path)

/**
 * Any exception, such as a missing file or an unparsable number, yields VideoInfo(0, 0, 0L,
 * false). A key the file lacks gives 0. finally releases the retriever on both paths. Duration is
 * in milliseconds, as METADATA_KEY_DURATION reports it.
 */
fun Context.extractVideoMetadata(path: String): VideoInfo {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(this, Uri.fromFile(File(path)))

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
        // The retriever reports "yes" for this key when a video track is present. Anything else,
        // null included, counts as false.
        val hasVideoBoolean = "yes" == hasVideo

        VideoInfo(width, height, duration, hasVideoBoolean)
    } catch (e: Exception) {
        VideoInfo(0, 0, 0L, false)
    } finally {
        retriever.release()
    }
}

fun EdgeEffect.getEdgeEffectDistance(): Float {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // Below API 31 there is no stretch distance to read, so 0 is returned.
        EdgeEffectCompat.getDistance(this)
    } else 0f
}

internal fun murmurHashMix(k: Int): Int {
    // Multiplies by the first constant, rotates left 15 bits, then multiplies by the second
    // constant. Long products truncated by toInt() keep the low 32 bits, the same as Int
    // multiplication with overflow wrap.
    return (Integer.rotateLeft((k * -862048943L).toInt(), 15) * 461845907L).toInt()
}

fun String.listFilesOrEmpty(): List<File> {
    val directory = File(this)
    if (!directory.isDirectory) return emptyList()
    // listFiles returns null on I/O or permission failure, and that becomes an empty list. The
    // listing is one level deep, in unspecified order.
    return directory.listFiles()?.toList().orEmpty()
}

// Detail screens call it with the size as argument.
@JvmName("formatFileSizeOf")
fun formatFileSize(size: Long): String = size.formatFileSize()

fun Long.formatFileSize(): String {
    // Zero and negative sizes return early, since ln of them is undefined.
    if (this <= 0) return "0 B"
    val units = arrayOf("B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB")
    val size = this.toDouble()
    // The unit index is floor(log base 1024 of size). Long.MAX_VALUE reaches index 6 ("EB"), so
    // the array index stays in range.
    val digitGroups = (ln(size) / ln(1024.0)).toInt()
    val number = size / 1024.0.pow(digitGroups)
    // Values under 10 keep up to two decimals. 1536 gives 1.5 and "1.5 KB", 20480 gives "20 KB",
    // and 1023 gives "1023 B". DecimalFormat uses the default locale's separator and HALF_EVEN
    // rounding.
    val pattern = if (number < 10) "#.##" else "#"
    val formatter = DecimalFormat(pattern)
    return "${formatter.format(number)} ${units[digitGroups]}"
}

fun AdScreenFragment.getStatusBarHeight(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = requireActivity().windowManager.currentWindowMetrics
        // Ignoring visibility returns the bar's height even while the status bar is hidden.
        val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
            WindowInsets.Type.statusBars()
        )
        insets.top
    } else {
        // Before API 30, this reads the framework dimen by name. A resource id of 0 means not
        // found, so the height falls back to 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }
}

fun getHevcProfileLevels(): JSONArray {
    val profileLevels = HashSet<String>()

    // Only decoders are counted. From API 29 aliases are skipped too, so the same decoder is not
    // listed twice.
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
                // Each supported level is mapped to the name of the CodecProfileLevel static int
                // field whose name contains "HEVC" and "Level" and whose value equals the level.
                // Without such a field, the decimal number is used.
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

                // The HashSet collapses levels reported by several decoders into one entry.
                // Profiles are not recorded.
                profileLevels.add(name)
            }
        }
    }

    // The array order follows HashSet iteration and may differ between runs.
    return JSONArray().apply {
        profileLevels.forEach { name ->
            put(name)
        }
    }
}
