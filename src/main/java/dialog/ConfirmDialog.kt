package dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import app.dialog.EdgeToEdgeDialog
import com.elnetra.featuremain.R

/** Asks to confirm an action; onRequestButton runs on OK, then the dialog closes. */
class ConfirmDialog(context: Context) : EdgeToEdgeDialog(context, R.layout.dialog_confirm) {
    var onRequestButton: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireViewById<TextView>(R.id.btnCancel).setOnClickListener { dismiss() }
        requireViewById<TextView>(R.id.btnOk).setOnClickListener {
            dismiss()
            onRequestButton?.invoke()
        }
    }
}
