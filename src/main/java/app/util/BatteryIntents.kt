package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings

/** The battery saver page. */
fun Activity.batterySettingsIntent(): Intent = Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)

/**
 * Asks the system to leave the app out of battery optimisation; once it is left out, the list of
 * optimised apps instead (where the user can see it, or undo it).
 */
@SuppressLint("BatteryLife")
fun Activity.batteryOptimizationIntent(): Intent =
    if (getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(packageName)) {
        Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
    } else {
        Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName"))
    }
