package app.media.detail

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.cleanup.MediaScanner
import app.cleanup.syncPhotoFiles
import com.elnetra.featuremain.R
import com.google.android.play.core.integrity.r_2
import dialog.ConfirmDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Asks whether to delete the shown file. On OK the file leaves storage and the media store, the
 * duplicate groups drop it, then [onAllow] runs; cancel runs [onCancel].
 */
internal fun FileDetailFragment.showDeletePermissionFile(onAllow: () -> Unit, onCancel: () -> Unit) {
    val file = itemFile
    val scanner = ViewModelProvider(requireActivity())[MediaScanner::class.java]
    ConfirmDialog(requireContext()).apply {
        onRequestButton = {
            lifecycleScope.launch {
                val deleted = withContext(Dispatchers.IO) { File(file.pathFile).delete() }
                if (deleted) {
                    r_2.scanMediaFiles(requireContext(), listOf(file.pathFile))
                    scanner.syncPhotoFiles(listOf(file))
                }
                onAllow()
            }
        }
        setOnCancelListener { onCancel() }
        show()
        findViewById<TextView>(R.id.tvMessage)?.setText(R.string.storage_delete_file_confirm)
    }
}
