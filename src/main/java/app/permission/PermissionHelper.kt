package app.permission

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.fragment.Screen
import app.navigation.Navigator
import app.preferences.AppPreferences
import app.util2.hasStoragePermission
import app.util2.hasWhatsAppPermission
import app.util2.isNotificationListenerEnabled
import com.elnetra.featuremain.ui.guidelinepermission.GuidelineGrantPermissionActivity
import com.elnetra.featuremain.ui.guidelinepermission.GuidelineGrantWhatsappPermissionActivity
import dialog.RequestStoragePermissionDialog

/** The permissions the app's screens ask for. */
enum class Permission {
    /** Shared storage: all-files access from Android 11, the read and write permissions before. */
    Storage,

    /** WhatsApp's media folder, granted as a document tree from Android 11 (storage before). */
    Media,

    /** Notification access, by which the WhatsApp messages are captured. */
    NotificationAccess;

    companion object {
        /** From Android 11 the storage permission is all-files access. */
        val AllFiles = Storage
    }
}

typealias PermissionType = Permission

object PermissionRequests {
    val StoragePermission = Permission.Storage
}

typealias AppPreferencesHolder = PermissionHelper
typealias StoragePermissionRequester = PermissionHelper

/**
 * Asks for a [Permission] on behalf of a screen. The screen registers it once in onCreate (the
 * activity results need that), under whichever name it uses: [register], [setup], [bind],
 * [request] or [requestPermission] with the fragment; then each [requestPermission] with a
 * permission asks for it. Storage from Android 11 and the WhatsApp folder go through the system's
 * pages, with the app's guide shown over them; the outcome comes to permissionGranted when the user
 * comes back. A refusal with "don't ask again" leaves only the app's settings page, which
 * RequestStoragePermissionDialog offers.
 */
class PermissionHelper {
    private lateinit var fragment: Fragment
    private lateinit var appPreferences: AppPreferences
    private var onUserSelectDoNotShowAgain: () -> Unit = {}
    private var permissionGranted: (Boolean) -> Unit = {}
    private var requested = Permission.Storage

    private lateinit var runtimeLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>
    private lateinit var folderLauncher: ActivityResultLauncher<Uri?>

    fun register(
        fragment: Fragment,
        appPreferences: AppPreferences,
        onUserSelectDoNotShowAgain: () -> Unit,
        permissionGranted: (Boolean) -> Unit,
    ) {
        this.fragment = fragment
        this.appPreferences = appPreferences
        this.onUserSelectDoNotShowAgain = onUserSelectDoNotShowAgain
        this.permissionGranted = permissionGranted
        runtimeLauncher = fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val granted = result.isNotEmpty() && result.values.all { it }
            if (!granted && result.keys.none { fragment.shouldShowRequestPermissionRationale(it) }) {
                onUserSelectDoNotShowAgain()
                RequestStoragePermissionDialog().apply { navigator = Navigator(fragment.requireActivity()) }
                    .show(fragment.childFragmentManager, null)
            }
            permissionGranted(granted)
        }
        settingsLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            permissionGranted(isGranted(requested))
        }
        folderLauncher = fragment.registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
            if (uri != null) {
                fragment.requireContext().contentResolver
                    .takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                appPreferences.mediaFolderUri = uri.toString()
            }
            permissionGranted(isGranted(Permission.Media))
        }
    }

    fun setup(
        fragment: Fragment,
        appPreferences: AppPreferences,
        onUserSelectDoNotShowAgain: () -> Unit,
        permissionGranted: (Boolean) -> Unit,
    ) = register(fragment, appPreferences, onUserSelectDoNotShowAgain, permissionGranted)

    fun bind(
        fragment: Fragment,
        appPreferences: AppPreferences,
        onUserSelectDoNotShowAgain: () -> Unit,
        permissionGranted: (Boolean) -> Unit,
    ) = register(fragment, appPreferences, onUserSelectDoNotShowAgain, permissionGranted)

    fun request(
        fragment: Fragment,
        appPreferences: AppPreferences,
        onUserSelectDoNotShowAgain: () -> Unit,
        permissionGranted: (Boolean) -> Unit,
    ) = register(fragment, appPreferences, onUserSelectDoNotShowAgain, permissionGranted)

    fun requestPermission(
        fragment: Fragment,
        appPreferences: AppPreferences,
        onUserSelectDoNotShowAgain: () -> Unit,
        permissionGranted: (Boolean) -> Unit,
    ) = register(fragment, appPreferences, onUserSelectDoNotShowAgain, permissionGranted)

    fun isGranted(permission: Permission): Boolean {
        val context = fragment.requireContext()
        return when (permission) {
            Permission.Storage -> context.hasStoragePermission()
            Permission.Media -> context.hasWhatsAppPermission(appPreferences)
            Permission.NotificationAccess -> context.isNotificationListenerEnabled()
        }
    }

    /**
     * Asks for [permission] on [screen]; one already held is reported granted at once.
     */
    fun requestPermission(permission: Permission, screen: Screen) {
        requested = permission
        if (isGranted(permission)) {
            permissionGranted(true)
            return
        }
        val activity = fragment.requireActivity()
        when {
            permission == Permission.NotificationAccess ->
                settingsLauncher.launch(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))

            Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> runtimeLauncher.launch(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )

            permission == Permission.Storage -> {
                settingsLauncher.launch(
                    Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.fromParts("package", activity.packageName, null)
                    )
                )
                // The guide comes over the system page and tells how to grant it there.
                activity.startActivity(Intent(activity, GuidelineGrantPermissionActivity::class.java))
            }

            else -> {
                folderLauncher.launch(
                    DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_DOCUMENTS, WHATSAPP_MEDIA_DOCUMENT)
                )
                activity.startActivity(Intent(activity, GuidelineGrantWhatsappPermissionActivity::class.java))
            }
        }
    }

    fun request(permission: Permission, currentScreenType: Screen) = requestPermission(permission, currentScreenType)

    private companion object {
        const val EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents"

        // The folder the WhatsApp capture watches (WhatsAppNotificationListenerService.mediaDir).
        const val WHATSAPP_MEDIA_DOCUMENT = "primary:Android/media/com.whatsapp/WhatsApp/Media"
    }
}
