/*
 * A zero-argument factory whose result is chosen by kind: 0 sets up the "firebase" remote-config
 * instance, 1 to 3 return Crashlytics worker accessors, 4 returns a random number, 11 and 12
 * return SQLite methods found by reflection, and 13 or any other value returns one of two
 * country-code lists. Apart from kind, SwitchSupplier holds no state, so every call works out its
 * value again. Kind 0 applies the settings, parses the bundled defaults XML into a map, turns the
 * map into JSON inside a ConfigContainer and writes it to defaults storage. It returns the
 * instance without waiting for either task.
 */
package app.bootstrap

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.u_2
import com.facebook.internal.x_2
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers
import config.ConfigContainer
import config.ConfigContainerBuilder
import context.ContextResolver
import database.ReflectionCache
import kotlin.jvm.functions.Function0
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException
import platform.AppContext
import platform.ComponentContainer
import random.SecureRandomHolder
import remoteconfig.FirebaseAppRegistry
import remoteconfig.RemoteConfigSettings
import remoteconfig.RemoteConfigSettingsBuilder
import app.network.RemoteConfigResources
import app.serialization.SetFactory
import app.tasks.MainExecutor
import util.Lazy2
import java.io.IOException
import java.lang.reflect.Method

class SwitchSupplier(val kind: Int) : Function0<Any?> {

    constructor(kind: Int, extra: Any?) : this(kind)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val defetteLS = SettingsInitializer(0)
                val remoteConfigSettingsBuilder = RemoteConfigSettingsBuilder()
                defetteLS.invoke(remoteConfigSettingsBuilder)
                val remoteConfigInstallations = RemoteConfigSettings(remoteConfigSettingsBuilder)
                val componentContainer = (ComponentContainer.getInstance(
                ).get(FirebaseAppRegistry::class.java)) as FirebaseAppRegistry
                val fBConfig = componentContainer.get("firebase")
                // The settings update is submitted to the instance's own executor, and nothing
                // waits for the returned task.
                Tasks.call(fBConfig.executor,x_2(1,fBConfig,remoteConfigInstallations))

                // Read the key/value defaults from the bundled XML resource
                val resourceId = RemoteConfigResources.remote_config_defaults
                val context = fBConfig.context
                // Keys map to plain strings, and a duplicate key in a later entry overwrites the
                // earlier one.
                val concurrentHashMap = HashMap<String, String>()
                try {
                    val resources = context.resources
                    if (resources == null) {
                        Log.e(
                            "FirebaseRemoteConfig",
                            "Could not find the resources of the current context while trying to set defaults from an XML."
                        )
                    } else {
                        val xmlResourceParser = resources.getXml(resourceId)
                        try {
                        var eventType = xmlResourceParser.eventType
                        var str: String? = null
                        var str2: String? = null
                        var str3: String? = null
                        // XmlPullParser event codes: 1 is END_DOCUMENT, 2 START_TAG, 3 END_TAG and
                        // 4 TEXT. str holds the name of the tag now open, while str2 and str3
                        // gather the key and value of the current entry.
                        while (eventType != 1) {
                            if (eventType == 2) {
                                str = xmlResourceParser.name
                            } else if (eventType != 3) {
                                // Text counts only inside a key or value tag. Text inside any
                                // other named tag logs a warning, and text with no open tag is
                                // skipped.
                                if (eventType == 4 && str != null) {
                                    if ("key" != str) {
                                        if ("value" == str) {
                                            str3 = xmlResourceParser.text
                                        } else {
                                            Log.w(
                                                "FirebaseRemoteConfig",
                                                "Encountered an unexpected tag while parsing the defaults XML."
                                            )
                                        }
                                    } else {
                                        str2 = xmlResourceParser.text
                                    }
                                }
                            } else {
                                // An entry is added only when it closes with both parts set. For
                                // example, <entry><key>a</key><value>1</value></entry> yields a=1,
                                // but an entry with no value tag only logs a warning.
                                if ("entry" == xmlResourceParser.name) {
                                    if (str2 != null && str3 != null) {
                                        concurrentHashMap[str2] = str3
                                    } else {
                                        Log.w(
                                            "FirebaseRemoteConfig",
                                            "An entry in the defaults XML has an invalid key and/or value tag."
                                        )
                                    }
                                    // Clearing the pair stops a later entry with a missing key or
                                    // value from reusing this entry's text.
                                    str2 = null
                                    str3 = null
                                }
                                // Every end tag clears the current tag name, so whitespace after
                                // </key> is not taken as the key.
                                str = null
                            }
                            eventType = xmlResourceParser.next()
                        }
                        } finally {
                            // The parser is closed even when parsing throws, before the outer
                            // catch blocks run.
                            xmlResourceParser.close()
                        }
                    }
                } catch (e: XmlPullParserException) {
                    Log.e(
                        "FirebaseRemoteConfig",
                        "Encountered an error while parsing the defaults XML file.",
                        e
                    )
                } catch (e2: IOException) {
                    Log.e(
                        "FirebaseRemoteConfig",
                        "Encountered an error while parsing the defaults XML file.",
                        e2
                    )
                }
                var configContainer: ConfigContainer? = null
                var configContainer3: ConfigContainer? = null
                try {
                    val configContainer2 = ConfigContainer.defaultDate
                    val configContainerBuilder = ConfigContainerBuilder(0)
                    // The map becomes the configs JSON, so every default is stored as a string.
                    configContainerBuilder.configs = (JSONObject(concurrentHashMap as Map<*, *>))
                    configContainer = configContainerBuilder.build()
                    configContainer3 = configContainer
                } catch (e3: JSONException) {
                    Log.e(
                        "FirebaseRemoteConfig",
                        "The provided defaults map could not be processed.",
                        e3
                    )
                }
                // The container is null only when the JSON step threw, and then nothing is written
                // to storage.
                if (configContainer3 == null) {
                    Tasks.forResult(null as Void?)
                } else {
                    // The write to defaults storage is asynchronous, and u_2(11) runs on the main
                    // executor only if the write succeeds.
                    fBConfig.defaultsStorage.put(configContainer).onSuccessTask(MainExecutor.INSTANCE,u_2(11))
                }
                return (fBConfig)
            }
            1 -> return CrashlyticsWorkers.Companion
                .c()
            2 -> return CrashlyticsWorkers.Companion
                .a()
            3 -> return CrashlyticsWorkers.Companion
                .b()
            // Random value in [65536, Int.MAX_VALUE]
            4 -> return SecureRandomHolder.shared
                .random().nextInt(2147418112) + 65536
            5 -> return AppsFlyerLib.getInstance()
            6 -> return ContextResolver.resolve(
                AppContext
            )
            7 -> return Unit
            8 -> return Unit
            9 -> return true
            // Builds a set from an empty list.
            10 -> return SetFactory.create(
                ArrayList<Any?>(0)
            )
            11 -> {
                val cls = SQLiteDatabase::class.java
                return try {
                    // getThreadSession is a non-public SQLiteDatabase method, so it is looked up
                    // as declared and made accessible. Any Throwable, such as a missing method or
                    // a blocked reflective access, gives null instead.
                    val method = cls.getDeclaredMethod(
                        "getThreadSession"
                    )
                    method.isAccessible = true
                    method
                } catch (th: Throwable) {
                    null
                }
            }
            12 -> {
                // Looks up beginTransaction on the class returned by getThreadSession
                return try {
                    // A null cached method gives null, and a failed cast is caught below and also
                    // gives null.
                    val method2 = (ReflectionCache.threadSessionMethod as Lazy2<Method?>).value
                    val cls4 = method2?.returnType
                    // The lookup needs the exact four-parameter signature (int,
                    // SQLiteTransactionListener, int, CancellationSignal). If no method matches,
                    // NoSuchMethodException is thrown and caught, giving null.
                    if (cls4 == null) null else cls4.getDeclaredMethod(
                        "beginTransaction",
                        *arrayOf(
                            Int::class.javaPrimitiveType!!,
                            SQLiteTransactionListener::class.java,
                            Int::class.javaPrimitiveType!!,
                            CancellationSignal::class.java
                        )
                    )
                } catch (th2: Throwable) {
                    null
                }
            }
            // Kind 13 returns this list of two-letter country codes.
            13 -> return kotlin.collections.u_2
                 .i(
                    arrayOf(
                        "US", "CA", "GB", "AU", "NZ", "IE", "DE", "FR", "AT", "CH", "BE", "NL", "LU",
                        "SE", "NO", "FI", "DK", "IT", "ES", "JP", "KR", "SG"
                    )
                )


        }
        // Every branch from 0 to 13 returns early, so only kinds outside that range, including
        // negative values, reach this second list.
        return kotlin.collections.u_2
            .i(
                arrayOf(
                    "PT",
                    "PL",
                    "CZ",
                    "SK",
                    "HU",
                    "GR",
                    "SI",
                    "IL",
                    "AE",
                    "SA",
                    "KW",
                    "QA",
                    "HK",
                    "TW",
                    "BR",
                    "MX",
                    "AR",
                    "CL",
                    "TR",
                    "RU"
                )
            )
    }

}
