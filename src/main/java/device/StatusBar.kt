package device

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

/**
 * True when the window hands this screen no insets, so its top has to be kept clear of the status
 * bar by hand.
 */
fun Fragment.needsStatusBarMargin(): Boolean = ViewCompat.getRootWindowInsets(requireView()) == null
