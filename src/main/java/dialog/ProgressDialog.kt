package dialog

import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import app.dialog.EdgeToEdgeDialog
import com.elnetra.featuremain.R
import kotlin.math.roundToInt

/** A restore's progress bar; progress is in percent, set before show and then through update. */
class ProgressDialog(context: Context) : EdgeToEdgeDialog(context, R.layout.dialog_progress) {
    var progress: Double = 0.0

    init {
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        update(progress)
    }

    fun update(progress: Double) {
        this.progress = progress
        val percent = progress.roundToInt().coerceIn(0, 100)
        findViewById<ProgressBar>(R.id.pbProgress)?.progress = percent
        findViewById<TextView>(R.id.tvProgress)?.text = context.getString(R.string.recovery_progress_percent, percent)
    }
}
