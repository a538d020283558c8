package app.referrer

import android.view.View

/** A guide button's click: a safe click (one per 500 ms), so a double tap opens one settings page. */
fun View.checkClickWithInterAd(onClick: () -> Unit) = setOnSafeClickListener { onClick() }
