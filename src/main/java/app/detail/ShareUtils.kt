package app.detail

import android.content.Context
import app.files.openFile
import app.util2.shareFiles
import com.elnetra.featuremain.data.ItemFile
import java.io.File

/** Sharing a file of the detail screen through the app's file provider. */
object ShareUtils {
    const val TYPE_SHARE = 0

    fun shareFile(context: Context, baseFile: ItemFile, type: Int) = context.shareFiles(listOf(baseFile.pathFile))
}

/** Opens the file in an app that views its type (a toast when there is none). */
fun File.openFileWithIntent(context: Context) = context.openFile(path)
