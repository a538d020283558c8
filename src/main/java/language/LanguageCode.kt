package language

import android.content.Context
import app.util2.getLocal

/**
 * The language tag the user chose on a language screen (as the app remembers it), or blank before
 * any choice.
 */
fun Context.getLanguageCode(): String = getLocal(this)
