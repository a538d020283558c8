package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.elnetra.featurefirst.language.Language
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.featurefirst.language.LanguageAdapter
import com.elnetra.featurefirst.R
import java.io.File
import java.time.Duration
import language.getLanguageCode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start of the app through the Hilt application: splash to the language screen on a first
 * run, the language choice, and the uninstall retention flow from the launcher shortcut.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    @Test
    fun choosingALanguageAppliesItAndRemembersIt() {
        val intent = Intent(app, LanguageActivity::class.java).putExtra("is_first_run", true)
        val activity = Robolectric.buildActivity(LanguageActivity::class.java, intent).setup().get()
        idle(500)
        val list = activity.findViewById<RecyclerView>(R.id.rv_language)!!
        val position = (list.adapter as LanguageAdapter).currentList.indexOf(Language.French)
        list.scrollToPosition(position)
        layout(activity)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        activity.findViewById<View>(R.id.iv_right)!!.performClick()
        idle(500)

        assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals("fr", app.getLanguageCode())
        // The first run goes on to the main screen.
        assertEquals("com.elnetra.featuremain.ui.MainActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    private fun layout(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1440)
    }
}
