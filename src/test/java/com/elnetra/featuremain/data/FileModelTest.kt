package com.elnetra.featuremain.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.util.formatFileSize
import app.util.isCodeFile
import app.util.isDocumentFile
import app.util.isHiddenOrNoExtension
import app.util.isImageFile
import app.util.isVideoFile
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileModelTest {

    @Test
    fun classifiesFilesByNameAsTheScannerDoes() {
        assertTrue(File("/sdcard/DCIM/.trashed-1700000000-clip.mp4").isHiddenOrNoExtension())
        assertTrue(File("/sdcard/Download/IMG_0001").isHiddenOrNoExtension())
        assertFalse(File("/sdcard/DCIM/Camera/photo.jpg").isHiddenOrNoExtension())

        assertTrue("/a/PHOTO.JPG".isImageFile())
        assertTrue("/a/clip.mp4_temp".isVideoFile())
        assertTrue("/a/report.docx".isDocumentFile())
        assertTrue("/a/notes.txt".isDocumentFile())
        assertTrue("/a/Main.kt".isCodeFile())
        assertFalse("/a/photo.jpg".isDocumentFile())

        assertEquals(FormatOfFile.PDF, FormatOfFile.fromPath("/a/b.pdf"))
        assertEquals(FormatOfFile.EXCEL, FormatOfFile.fromPath("/a/b.xlsx"))
        assertEquals(FormatOfFile.CODE, FormatOfFile.fromPath("/a/index.html"))
        assertEquals(FormatOfFile.AUDIO, FormatOfFile.fromPath("/a/song.mp3"))
        assertEquals(FormatOfFile.APK, FormatOfFile.fromPath("/a/app.apk"))
        assertEquals(FormatOfFile.ZIP, FormatOfFile.fromPath("/a/b.zip"))
        assertEquals(FormatOfFile.OTHER, FormatOfFile.fromPath("/a/blob"))
    }

    @Test
    fun filesAndMediaSurviveAnArgumentBundleParcel() {
        val other = OtherFile("b.pdf", "/a/b.pdf", 5L, "today", 42L, false, FormatOfFile.PDF)
        val photo = PhotoFile("p.jpg", "/a/.p.jpg", 6L, "today", 7L, true, false)
        val video = VideoFile("v.mp4", "/a/v.mp4", 8L, "today", 9L, false, 1000L, 640, 480)
        val header = AlbumHeader("h", "/a", dateDisplay = "d", groupId = 3, formatOfFile = FormatOfFile.OTHER)
        val audio = AudioMedia("s.opus", "/m/s.opus", 1L, "d", 2L, MediaType.Voice, FormatOfFile.AUDIO, 3L, null, "al", 128, null, false)
        val image = ImageMedia("i.jpg", "/m/i.jpg", 1L, "d", 2L)
        val values = listOf<Parcelable>(other, photo, video, header, audio, image, PhotoType, MediaType.Gifs)

        val bundle = Bundle()
        values.forEachIndexed { index, value -> bundle.putParcelable("v$index", value) }
        val parcel = Parcel.obtain()
        bundle.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val read = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = javaClass.classLoader }
        parcel.recycle()

        values.forEachIndexed { index, value ->
            assertEquals(value, read.getParcelable<Parcelable>("v$index"))
        }
        // Screens compare the types with == and when, so the parcel must give back the objects.
        assertSame(OtherType, read.getParcelable<OtherFile>("v0")!!.fileType)
        assertSame(PhotoType, read.getParcelable<PhotoFile>("v1")!!.fileType)
        assertSame(VideoType, read.getParcelable<VideoFile>("v2")!!.fileType)
        assertSame(MediaType.Gifs, read.getParcelable<MediaType>("v7"))
    }

    @Test
    fun formatsSizesWithTheUnitOfTheirPowerOf1024() {
        assertEquals("0 B", formatFileSize(0))
        assertEquals("1.5 KB", formatFileSize(1536))
        assertEquals("15 KB", formatFileSize(15360))
        assertEquals("2 MB", formatFileSize(2L * 1024 * 1024))
    }
}
