package navigation

import android.app.Activity
import com.elnetra.featurefirst.splash.SplashActivity

/**
 * Where a tap on a WhatsApp alert leads: the splash, the app's launcher, which reads
 * EXTRA_WHATSAPP_NOTIFICATION and goes on to the recovered messages.
 */
object NotificationTarget {
    val activityClass: Class<out Activity> = SplashActivity::class.java
}
