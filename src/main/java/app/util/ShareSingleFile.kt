package app.util

import android.app.Activity
import app.util2.shareFiles

/** Opens the share sheet for one file. */
fun Activity.shareSingleFile(path: String) = shareFiles(listOf(path))
