/*
 * Copies three settings from a map into a private SharedPreferences file and logs what was saved,
 * with the access key masked. saveCredentials reaches the preferences through FacebookSdk's
 * application context, so the SDK must be initialized before it is called.
 */
package app.jalrinia;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.Logger;

import java.util.HashMap;

import app.settings.SettingsKeys;

/**
 * Stores JalriNia settings in a private preferences file, with the same keys as the incoming
 * map.
 */
public final class JalriNiaSavedCredentials {
    public static final String TAG = JalriNiaSavedCredentials.class.getCanonicalName();

    public static final JalriNiaSavedCredentials instance = new JalriNiaSavedCredentials();
    public static boolean enabled;

    private JalriNiaSavedCredentials() {}

    public static void saveCredentials(HashMap savedCredentials) {
        SharedPreferences prefs = FacebookSdk
                .getApplicationContext().getSharedPreferences(
                "com.facebook.sdk.JalriNiaSavedCredentials",
                Context.MODE_PRIVATE);
        
        if (prefs == null) {
            return;
        }

        // Values are read under the same keys later used for writing, so the stored file mirrors
        // the map's keys; any non-null object is accepted and stored through its toString.
        Object datasetID = savedCredentials.get(SettingsKeys.get(3));
        Object url = savedCredentials.get(SettingsKeys.get(1));
        Object accessKey = savedCredentials.get(SettingsKeys.get(4));

        // Nothing is written unless all three values are present, so a partial map leaves any
        // earlier stored values untouched.
        if (datasetID != null && url != null && accessKey != null) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString(SettingsKeys.get(3), datasetID.toString());
            editor.putString(SettingsKeys.get(1), url.toString());
            editor.putString(SettingsKeys.get(4), accessKey.toString());

            // apply updates the in-memory preferences at once and writes to disk in the background
            // without reporting failure.
            editor.apply();

            // The access key itself is kept out of the log.
            Logger.Companion.log(
                    LoggingBehavior.APP_EVENTS,
                    TAG.toString(),
                    " \n\nSaving Jalrinia settings from saved Prefs: \n================\n DATASETID: %s\n URL: %s \n ACCESSKEY: %s \n\n ",
                    datasetID, url, "********");
        }
    }
}
