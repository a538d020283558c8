package navigation

/**
 * Where a tap on a WhatsApp alert leads: the splash, the app's launcher, which reads
 * EXTRA_WHATSAPP_NOTIFICATION and goes on to the recovered messages. Named by class name until the
 * splash is in the build.
 */
object NotificationTarget {
    val activityClass: Class<*> get() = Class.forName("com.elnetra.featurefirst.splash.SplashActivity")
}
