package autostart

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log

/** Opens a phone maker's "auto-start" screen, where the user lets the app start in the background. */
class AutoStartHelper private constructor() {

    fun createIntent(packageName: String, className: String): Intent =
        Intent().setComponent(ComponentName(packageName, className)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * Starts the first of [intents] whose package is one of the installed [packages] and that the
     * system can open. False when none could be opened (the maker's security app is missing or
     * moved its screen).
     */
    fun openAutoStartScreen(context: Context, packages: List<String>, intents: List<Intent>): Boolean {
        val installed = packages.filter { isInstalled(context, it) }
        for (intent in intents) {
            if (intent.component?.packageName !in installed) continue
            try {
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                Log.w("AutoStartHelper", "cannot open ${intent.component}", e)
            }
        }
        return false
    }

    private fun isInstalled(context: Context, packageName: String) = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    companion object {
        val instance: AutoStartHelper by lazy { AutoStartHelper() }
    }
}
