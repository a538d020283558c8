package app.duplicate.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import app.util.isImageFile
import app.util.listFilesOrEmpty
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fingerprints photos for the duplicate finder and keeps what it computed between scans: each
 * photo's dHash/pHash in image_hash_cache.json, and its grey thumbnail as a file in pixel_cache/,
 * named in image_pixel_cache.json. Entries are keyed by path and hold while the photo's
 * lastModified is unchanged. MediaScanner hands it out as its storageHelper and cacheManager.
 */
class ImageCacheManager(@JvmField val context: Context) {

    @JvmField
    val hashes = ConcurrentHashMap<String, ImageFingerprint>()

    /** Path to the name of its thumbnail file in [pixelCacheDir]. */
    @JvmField
    val pixels = ConcurrentHashMap<String, String>()

    @JvmField
    @Volatile
    var loaded = false

    val pixelCacheDir: Lazy<File> = lazy { CacheFileFactory(this, 0).invoke() as File }

    @JvmField
    val hashCacheFile: Lazy<File?> = lazy { CacheFileFactory(this, 1).invoke() as File? }

    @JvmField
    val pixelCacheFile: Lazy<File?> = lazy { CacheFileFactory(this, 2).invoke() as File? }

    @Suppress("UNCHECKED_CAST")
    suspend fun loadCache() {
        withContext(Dispatchers.IO, CacheIoCoroutine(this, null, 1) as suspend CoroutineScope.() -> Unit)
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun saveCache() {
        withContext(Dispatchers.IO, CacheIoCoroutine(this, null, 0) as suspend CoroutineScope.() -> Unit)
    }

    /** Every image file on shared storage, outside hidden folders such as .thumbnails. */
    fun loadPhotos(): List<File> {
        val photos = ArrayList<File>()
        val folders = ArrayDeque(listOf(Environment.getExternalStorageDirectory()))
        while (folders.isNotEmpty()) {
            for (file in folders.removeFirst().path.listFilesOrEmpty()) {
                if (file.name.startsWith(".")) continue
                if (file.isDirectory) folders.add(file)
                else if (file.path.isImageFile()) photos.add(file)
            }
        }
        return photos
    }

    /** The photo's fingerprint, from the cache while the file is unchanged; null if it can't be decoded. */
    fun fingerprint(photo: File): ImageFingerprint? {
        val path = photo.path
        val cached = hashes[path]
        val pixelFile = pixels[path]?.let { File(pixelCacheDir.value, it) }
        if (cached != null && cached.lastModified == photo.lastModified() && pixelFile?.exists() == true) {
            return cached
        }
        val grey = decodeGrey(path) ?: return null
        val pixelName = UUID.nameUUIDFromBytes(path.toByteArray()).toString()
        File(pixelCacheDir.value, pixelName).writeBytes(grey)
        val fingerprint = ImageFingerprint(dHash(grey), pHash(grey), photo.lastModified())
        hashes[path] = fingerprint
        pixels[path] = pixelName
        return fingerprint
    }

    /**
     * Two photos are copies when both hashes differ in at most [MAX_HASH_DISTANCE] bits and their
     * thumbnails differ by at most [MAX_PIXEL_DIFFERENCE] grey levels on average.
     */
    fun isDuplicate(first: String, second: String): Boolean {
        val a = hashes[first] ?: return false
        val b = hashes[second] ?: return false
        if (java.lang.Long.bitCount(a.dHash xor b.dHash) > MAX_HASH_DISTANCE) return false
        if (java.lang.Long.bitCount(a.pHash xor b.pHash) > MAX_HASH_DISTANCE) return false
        val greyA = readPixels(first) ?: return false
        val greyB = readPixels(second) ?: return false
        val difference = greyA.indices.sumOf { abs((greyA[it].toInt() and 0xFF) - (greyB[it].toInt() and 0xFF)) }
        return difference <= MAX_PIXEL_DIFFERENCE * greyA.size
    }

    private fun readPixels(path: String): ByteArray? =
        pixels[path]?.let { File(pixelCacheDir.value, it) }?.takeIf { it.length() == SIDE * SIDE.toLong() }?.readBytes()

    /** Forgets deleted photos and stores the cache without them. */
    fun deletePhotos(paths: List<String>) {
        for (path in paths) {
            hashes.remove(path)
            pixels.remove(path)?.let { File(pixelCacheDir.value, it).delete() }
        }
        save()
    }

    fun save() {
        val hashJson = JSONObject()
        hashes.forEach { (path, it) -> hashJson.put(path, JSONArray().put(it.dHash).put(it.pHash).put(it.lastModified)) }
        hashCacheFile.value?.writeText(hashJson.toString())
        pixelCacheFile.value?.writeText(JSONObject(pixels as Map<*, *>).toString())
    }

    companion object {
        private const val SIDE = 32
        private const val MAX_HASH_DISTANCE = 10
        private const val MAX_PIXEL_DIFFERENCE = 16

        /** Reads both cache files; a broken file throws, and CacheIoCoroutine then deletes them. */
        @JvmStatic
        fun load(manager: ImageCacheManager) {
            manager.hashCacheFile.value?.takeIf { it.exists() }?.let { file ->
                val json = JSONObject(file.readText())
                json.keys().forEach { path ->
                    val values = json.getJSONArray(path)
                    manager.hashes[path] = ImageFingerprint(values.getLong(0), values.getLong(1), values.getLong(2))
                }
            }
            manager.pixelCacheFile.value?.takeIf { it.exists() }?.let { file ->
                val json = JSONObject(file.readText())
                json.keys().forEach { path -> manager.pixels[path] = json.getString(path) }
            }
        }

        /** The photo scaled to SIDE x SIDE, one luminance byte per pixel. */
        private fun decodeGrey(path: String): ByteArray? {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            // Decodes at no less than 4 x SIDE on the short side, which is enough for the thumbnail.
            var sample = 1
            while (minOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= SIDE * 4) sample *= 2
            val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: return null
            // Halving step by step averages every pixel in, where one big step would skip most.
            var scaled = bitmap
            while (scaled.width >= SIDE * 2 && scaled.height >= SIDE * 2) {
                scaled = Bitmap.createScaledBitmap(scaled, scaled.width / 2, scaled.height / 2, true)
            }
            scaled = Bitmap.createScaledBitmap(scaled, SIDE, SIDE, true)
            val argb = IntArray(SIDE * SIDE)
            scaled.getPixels(argb, 0, SIDE, 0, 0, SIDE, SIDE)
            return ByteArray(argb.size) {
                val c = argb[it]
                ((c shr 16 and 0xFF) * 299 + (c shr 8 and 0xFF) * 587 + (c and 0xFF) * 114).div(1000).toByte()
            }
        }

        private fun grey(pixels: ByteArray, x: Int, y: Int) = pixels[y * SIDE + x].toInt() and 0xFF

        /** Difference hash: a 9 x 8 grid of block averages, one bit per left-brighter-than-right pair. */
        private fun dHash(pixels: ByteArray): Long {
            val cell = { col: Int, row: Int ->
                // Averages the thumbnail block that falls in this grid cell.
                val x0 = col * SIDE / 9
                val x1 = (col + 1) * SIDE / 9
                val y0 = row * SIDE / 8
                val y1 = (row + 1) * SIDE / 8
                var sum = 0
                for (y in y0 until y1) for (x in x0 until x1) sum += grey(pixels, x, y)
                sum / ((x1 - x0) * (y1 - y0))
            }
            var hash = 0L
            for (row in 0 until 8) for (col in 0 until 8) {
                hash = hash shl 1 or if (cell(col, row) > cell(col + 1, row)) 1L else 0L
            }
            return hash
        }

        /** Perceptual hash: the 8 x 8 lowest frequencies of the thumbnail's DCT, one bit per value above their median. */
        private fun pHash(pixels: ByteArray): Long {
            val cosines = Array(8) { u -> DoubleArray(SIDE) { x -> cos((2 * x + 1) * u * PI / (2 * SIDE)) } }
            val rows = Array(SIDE) { y -> DoubleArray(8) { u -> (0 until SIDE).sumOf { x -> grey(pixels, x, y) * cosines[u][x] } } }
            val dct = DoubleArray(64) { i -> (0 until SIDE).sumOf { y -> rows[y][i % 8] * cosines[i / 8][y] } }
            // The first value is the mean brightness, so it is left out of the median.
            val median = dct.drop(1).sorted().let { it[it.size / 2] }
            var hash = 0L
            for (value in dct) hash = hash shl 1 or if (value > median) 1L else 0L
            return hash
        }
    }
}
