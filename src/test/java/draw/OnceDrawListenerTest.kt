package draw

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.elnetra.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class OnceDrawListenerTest {

    @Test
    fun callsBackOnTheFirstDrawOnlyOnTheAppsOwnLayout() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        activity.setTheme(R.style.AppTheme)
        val root = LayoutInflater.from(activity).inflate(R.layout.fragment_splash, null)
        activity.setContentView(root)
        assertNotNull(root.findViewById(R.id.linear_progress_bar))

        var calls = 0
        root.viewTreeObserver.addOnDrawListener(OnceDrawListener(root) { calls++ })
        root.viewTreeObserver.dispatchOnDraw()
        root.viewTreeObserver.dispatchOnDraw()
        ShadowLooper.idleMainLooper()
        root.viewTreeObserver.dispatchOnDraw()

        assertEquals(1, calls)
    }
}
