package dialog

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import com.elnetra.android.R

/** A ConfirmDialog with its question ([messageRes]) and a line under it ([message]). */
class ConfirmDialogBuilder(private val context: Context) {
    @StringRes
    var messageRes: Int = 0
    var message: String = ""
    var onConfirm: () -> Unit = {}

    fun show() {
        val dialog = ConfirmDialog(context).apply { onRequestButton = onConfirm }
        dialog.show()
        val question = if (messageRes != 0) context.getString(messageRes) else ""
        dialog.requireViewById<TextView>(R.id.tvMessage).text = listOf(question, message).filter { it.isNotEmpty() }.joinToString("\n")
    }
}
