package app.util2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.telephony.TelephonyManager
import androidx.core.os.LocaleListCompat
import java.util.Locale

// Moved here from ContextExtensionsKt.kt (same package and names).

/**
 * Returns a lowercase two-letter code or an empty string. It tries the SIM ISO, then the network
 * ISO, then the CDMA home operator's MCC, then the first locale's country.
 */
fun Context.getSimCountry(): String {
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val simCountry = tm.run {
        if (!simCountryIso.isNullOrEmpty() && simCountryIso.length == 2) { // SIM country code is available
            simCountryIso
        } else if (phoneType != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone: use the network country
            networkCountryIso
        } else { // CDMA phone: map the home operator's country code to a country
            var result: String? = null
            try {
                // SystemProperties is reached by reflection. Any failure leaves result null.
                val systemProperties = Class.forName("android.os.SystemProperties")
                val get = systemProperties.getMethod("get", String::class.java)
                val progCode = get.invoke(
                    systemProperties,
                    "ro.cdma.home.operator.numeric"
                ) as String?
                val prog = progCode?.let { mcc ->
                    try {
                        // The first three digits are the MCC; for example, "310260" gives 310,
                        // which maps to "US". Values that are too short or non-numeric become 0
                        // and map to null.
                        mcc.substring(0, 3).toInt()
                    } catch (_: Exception) {
                        0
                    }
                }
                result = when (prog) {
                    312, 316, 310, 311 -> "US"
                    204 -> "NL"
                    232 -> "AT"
                    262 -> "DE"
                    283 -> "AM"
                    434 -> "UZ"
                    460 -> "CN"
                    455 -> "MO"
                    414 -> "MM"
                    619 -> "SL"
                    450 -> "KR"
                    634 -> "SD"
                    247 -> "LV"
                    330 -> "PR"
                    255 -> "UA"
                    else -> null
                }
            } catch (_: Exception) {
            }
            result
        }
    }.orEmpty()
    // Anything not exactly two characters, including empty, falls back to the locale's country,
    // which may itself be empty.
    return if (simCountry.length != 2) {
        try {
            resources.configuration.locales[0].country
        } catch (e: Exception) {
            ""
        }
    } else {
        simCountry
    }.lowercase(Locale.ROOT)
}

fun getDeviceLanguages(): ArrayList<String> {
    val list = ArrayList<String>()
    val locales = LocaleListCompat.getAdjustedDefault()
    // Locales without a language are skipped. Duplicates are kept.
    for (idx in 0 until locales.size()) {
        locales.get(idx)?.language?.lowercase()
            ?.let { list.add(it) }
    }
    return list
}

fun Context.isDebuggable() = (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)
