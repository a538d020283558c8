package app.permission

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.fragment.Screen
import app.preferences.AppPreferences
import app.util2.hasStoragePermission

/** The permissions a screen asks for. */
enum class PermissionType {
    Storage
}

/** The same requests under the names the scan screen uses. */
object PermissionRequests {
    val StoragePermission = PermissionType.Storage
}

/**
 * Asks for the storage access the scan and preview screens need: all-files access from Android 11
 * on (the system's settings page for the app), read and write storage before. [register] (or one of
 * its other names) runs in the fragment's onCreate, before the fragment starts, so that the result
 * can come back; [requestPermission] then asks, and permissionGranted hears the answer.
 */
class AppPreferencesHolder {
    private lateinit var fragment: Fragment
    private var onDoNotAskAgain: () -> Unit = {}
    private var onResult: (Boolean) -> Unit = {}
    private lateinit var settingsPage: ActivityResultLauncher<Intent>
    private lateinit var runtimeRequest: ActivityResultLauncher<Array<String>>

    fun register(
        fragment: Fragment,
        appPreferences: AppPreferences,
        onUserSelectDoNotShowAgain: () -> Unit,
        permissionGranted: (Boolean) -> Unit,
    ) {
        this.fragment = fragment
        onDoNotAskAgain = onUserSelectDoNotShowAgain
        onResult = permissionGranted
        // Back from the settings page, the access is read again: the page reports no result.
        settingsPage = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onResult(fragment.requireContext().hasStoragePermission())
        }
        runtimeRequest = fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            val granted = results.isNotEmpty() && results.values.all { it }
            // Refused with no rationale to show: the system will not ask again.
            if (!granted && !fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                onDoNotAskAgain()
            }
            onResult(granted)
        }
    }

    fun setup(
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

    /** Asks for the permission for the screen the user is on. */
    fun requestPermission(type: PermissionType, screen: Screen) {
        when (type) {
            PermissionType.Storage -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                settingsPage.launch(
                    Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + fragment.requireContext().packageName)
                    )
                )
            } else {
                runtimeRequest.launch(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                )
            }
        }
    }

    fun request(type: PermissionType, currentScreenType: Screen) = requestPermission(type, currentScreenType)
}
