/*
 * Context extension helpers check storage and media-folder access, read the app locale and
 * notification-listener status, open the store page and share files. Each helper stands alone
 * except hasWhatsAppPermission, which reuses hasStoragePermission and combines a URI saved in
 * AppPreferences with the listener service's mediaDir. Most failures are caught and become false,
 * a toast or nothing at all.
 */
package app.util2

import android.Manifest
import android.app.LocaleManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.os.LocaleListCompat
import app.preferences.AppPreferences
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService
import java.io.File
import java.util.Locale

fun Context.hasStoragePermission(): Boolean {
    // On API 30 and above, only all-files access counts.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        Environment.isExternalStorageManager()
    } else {
        // The results are summed because GRANTED is 0 and DENIED is -1. The sum is 0 only when
        // both are granted, while one denial gives -1 and two give -2.
        ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) + ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }
}

fun Context.getAppLanguage(): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // This gives comma-joined BCP 47 tags such as "en-US,fr", or an empty string when no
        // per-app locale is set.
        getSystemService(LocaleManager::class.java).applicationLocales.toLanguageTags()
    } else {
        AppCompatDelegate.getApplicationLocales().toLanguageTags()
    }
}

fun Context.isNotificationListenerEnabled(): Boolean {
    val flat = Settings.Secure.getString(
        applicationContext.contentResolver,
        "enabled_notification_listeners"
    )
    // A null setting, meaning no listeners are enabled, gives false.
    return flat?.contains(applicationContext.packageName) == true
}

val Context.isRtl: Boolean get() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

val isSamsungDevice: Boolean get() = "SAMSUNG" == Build.BRAND.uppercase().trim()

fun Context.hasWhatsAppPermission(appPreferences: AppPreferences): Boolean {
    // On API 29 and below, the legacy storage permission is enough. Otherwise a persisted read
    // grant on the saved folder URI is needed.
    return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && hasStoragePermission()) {
        true
    } else {
        val savedUriString = appPreferences.mediaFolderUri

        if (savedUriString.isNotBlank()) {
            try {
                val uri = savedUriString.toUri()

                // Check if we have read permission for this URI
                val hasUriPermission = applicationContext.contentResolver?.persistedUriPermissions
                    ?.any { permission ->
                        permission.uri == uri &&
                                permission.isReadPermission
                    } ?: return false
                val whatsappDirectory = WhatsAppNotificationListenerService.mediaDir

                // If we have URI permission, also verify the directory is accessible
                if (hasUriPermission && whatsappDirectory.exists()) {
                    try {
                        // Try to list files to verify we have actual access
                        whatsappDirectory.listFiles() != null
                    } catch (e: SecurityException) {
                        Log.w("MediaWhatsapp", "URI permission exists but directory access denied", e)
                        false
                    }
                } else {
                    hasUriPermission
                }

            } catch (e: Exception) {
                Log.e("MediaWhatsapp", "Error checking WhatsApp permission", e)
                false
            }
        } else {
            false
        }
    }
}

/**
 * The callback gets the same cursor, moved to each row in turn. It is closed afterwards, so the
 * callback must not keep it. A null cursor or any query error silently yields no calls.
 */
fun Context.queryFiles(uri: Uri, projection: Array<String>, callback: (Cursor) -> Unit) {
    try {
        val cursor = contentResolver.query(uri, projection, null, null, null) ?: return
        cursor.use { c ->
            if (c.moveToFirst()) {
                do {
                    callback(c)
                } while (c.moveToNext())
            }
        }
    } catch (_: Exception) {
    }
}

fun Context.openPlayStore() {
    val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("market://details?id=$packageName"))
        .apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    // A null result means nothing handles the market scheme, so the browser URL is used instead.
    val activity = intent.resolveActivity(packageManager)
    try {
        if (activity != null) {
            startActivity(intent)
            return
        }
        // Fallback to browser if Play Store app isn't found
        startActivity(Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            .apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        )
    } catch (e: Exception) {
        e.printStackTrace()
        Toast.makeText(this, "Unable to open Play Store.", Toast.LENGTH_SHORT).show()
    }
}

fun Context.shareFiles(listFile: List<String>) {
    val listUri = arrayListOf<Uri?>()
    // The authority "<packageName>.provider" must match a declared FileProvider. getUriForFile
    // runs outside the try below, so its errors reach the caller.
    val files = listFile.map { content ->
        FileProvider.getUriForFile(this, "${packageName}.provider", File(content))
    }
    listUri.addAll(files)

    val intent = Intent().apply {
        action = Intent.ACTION_SEND_MULTIPLE
        putParcelableArrayListExtra(Intent.EXTRA_STREAM, listUri)
        // The wildcard type lets files of mixed kinds go out in one share.
        type = "*/*"
    }
    try {
        // Any failure to start the chooser is ignored.
        startActivity(Intent.createChooser(intent, null))
    } catch (e: Exception) {
    }
}
