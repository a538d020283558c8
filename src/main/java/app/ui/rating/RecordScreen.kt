package app.ui.rating

import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/** Whether the activity keeps its window out of screenshots and recordings (FLAG_SECURE). */
fun AppCompatActivity.isEnableRecordScreen(): Boolean =
    window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
