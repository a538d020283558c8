package launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.preferences.AppPreferences
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration

/**
 * The start command (bash tools/build start): runs the app as Android would, under Robolectric.
 * The Application that the manifest names is created first, then the manifest's launcher activity;
 * the main looper runs on, each activity that the app starts is created in turn, and after each
 * change of screen the activity and its fragments are printed and a PNG is written to
 * target/screens/. It stops when the screen has not changed for a while.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppLauncher {

    private val screens = File("target/screens").apply { mkdirs() }
    private var shots = 0

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // A phone on a network that reaches the internet (Robolectric's default network has no
        // internet capability, and the app asks for a connection before it goes on).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // A returning user (-Dlauncher.language=en): a language was chosen on an earlier run, so
        // the start goes on to the main screen.
        System.getProperty("launcher.language")?.let { AppPreferences(app).languageCode = it }
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        var activity: Activity = launch(intent)
        var lastScreen = ""
        var unchangedFor = 0L
        val step = 250L
        while (unchangedFor < MAX_IDLE_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(20)
            val next = shadowOf(activity).nextStartedActivity
            if (next != null && next.component != null) {
                println("started: ${next.component!!.className} ${next.action ?: ""}")
                activity = launch(next)
            }
            val screen = describe(activity)
            if (screen != lastScreen) {
                println("screen: $screen")
                settle(activity)
                screenshot(activity)
                lastScreen = screen
                unchangedFor = 0
            } else {
                unchangedFor += step
            }
        }
        println("idle on: $lastScreen")
    }

    // Lets a new screen settle as on a display: work started off the main thread (image loading)
    // reaches its views, and animations that start on their first frame (cross-fades) run, with
    // a frame drawn every 100 ms.
    private fun settle(activity: Activity) {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            draw(activity)
        }
    }

    private fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun describe(activity: Activity): String {
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filter { it.isVisible }?.joinToString { it.javaClass.simpleName }.orEmpty()
        return activity.javaClass.simpleName + if (fragments.isEmpty()) "" else " [$fragments]"
    }

    private fun draw(activity: Activity): Bitmap {
        val root: View = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        root.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY),
        )
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        return bitmap
    }

    private fun screenshot(activity: Activity) {
        val bitmap = draw(activity)
        val file = File(screens, "%02d-%s.png".format(++shots, describe(activity).replace(Regex("[^A-Za-z0-9]+"), "_").trim('_')))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  png: ${file.path}")
    }

    companion object {
        private const val MAX_IDLE_MS = 15_000L
    }
}
