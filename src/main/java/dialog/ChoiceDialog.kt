package dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import app.dialog.EdgeToEdgeDialog
import com.elnetra.featuremain.R

/** Asks whether to stay or leave; onCancel runs when the user leaves. */
class ChoiceDialog(context: Context) : EdgeToEdgeDialog(context, R.layout.dialog_choice) {
    var onCancel: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireViewById<TextView>(R.id.btnStay).setOnClickListener { dismiss() }
        requireViewById<TextView>(R.id.btnLeave).setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
    }
}
