package app.util2

import android.content.Context
import app.preferences.AppPreferences

// The screens ask for these checks and helpers under their own names; each is one of
// ContextExtensionsKt's.

/** What the scans and restores need: all-files access from Android 11, read and write before. */
fun Context.hasRequiredPermission(): Boolean = hasStoragePermission()

fun Context.hasAllFilesPermission(): Boolean = hasStoragePermission()

/** Read access to WhatsApp's media folder. */
fun Context.hasMediaImagesPermission(appPreferences: AppPreferences): Boolean =
    hasWhatsAppPermission(appPreferences)

fun Context.isNotificationAccessEnabled(): Boolean = isNotificationListenerEnabled()

/** The language code the user picked on the language screen, blank before any choice. */
fun getLocal(context: Context): String = AppPreferences(context.applicationContext).languageCode

// Called with the context as the first argument.
@JvmName("hasStoragePermissionOf")
fun hasStoragePermission(context: Context): Boolean = context.hasStoragePermission()

@JvmName("getAppLanguageOf")
fun getAppLanguage(context: Context): String = context.getAppLanguage()

@JvmName("shareFilesOf")
fun shareFiles(context: Context, listFile: List<String>) = context.shareFiles(listFile)
