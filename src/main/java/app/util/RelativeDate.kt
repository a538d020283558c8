package app.util

import android.content.Context
import android.content.res.Configuration
import app.util2.getAppLanguage
import com.elnetra.featuremain.R.string as StringResources
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The date a list shows for a file: "Today", "Yesterday", or the date in the app's locale. */
@JvmName("formatRelativeDateOf")
fun formatRelativeDate(context: Context, timeInMillis: Long): String = context.formatRelativeDate(timeInMillis)

fun Context.formatRelativeDate(timeInMillis: Long): String {
    val c = Calendar.getInstance()
    val todayDate = c.timeInMillis
    // Yesterday is found by stepping the calendar back one day and comparing formatted date
    // strings, not calendar fields.
    c.add(Calendar.DAY_OF_YEAR, -1)
    val yesterdayDate = c.timeInMillis

    val supportedRtlLanguages = listOf("ar", "ur", "fa", "iw", "he")
    // The app language is used only for the listed right-to-left languages; all others use the
    // device locale.
    val locale = if (getAppLanguage() in supportedRtlLanguages) {
        Locale.forLanguageTag(getAppLanguage())
    } else {
        Locale.getDefault()
    }
    val template = android.text.format.DateFormat.getBestDateTimePattern(locale, "MMM dd, yyyy")
    val dateFormat = SimpleDateFormat(template, locale)

    val todayStr = dateFormat.format(todayDate)
    val yesterdayStr = dateFormat.format(yesterdayDate)
    var dateStr = dateFormat.format(timeInMillis)

    if (todayStr == dateStr) {
        // Today uses this context's resources; yesterday is loaded from a context set to the app
        // language.
        dateStr = getString(StringResources.all_today)
    }
    if (yesterdayStr == dateStr) {
        // Load the string in the app's selected language
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(Locale(getAppLanguage()))
        val localizedContext = createConfigurationContext(configuration)
        dateStr = localizedContext.resources.getString(StringResources.all_yesterday)
    }
    return dateStr
}
