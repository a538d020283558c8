package com.elnetra.featuremain.ui

import android.app.Activity
import dialog.ConfirmDialog

/** The file detail's delete confirmation. */
object DeleteMediaAlertActivity {

    /** Asks to delete the file; onConfirm runs on OK. */
    class DeleteDialog(private val onConfirm: () -> Unit) {
        fun show(activity: Activity) = ConfirmDialog(activity).apply { onRequestButton = onConfirm }.show()
    }
}
