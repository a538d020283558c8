package util

import android.content.Context
import app.util2.getSimCountry

/**
 * The device's country (SIM, then network, then locale), lowercase, or "" when none is known.
 */
fun getCountryCode(context: Context): String = context.getSimCountry()
