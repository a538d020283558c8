package app.consent

import android.view.View

/** Ad outcomes in the form some screens read: a loaded ad's view, or the place name that has none. */
sealed class AdEvent {
    class AdLoaded(val ad: View) : AdEvent()
    class AdLoadFailed(val placeName: String) : AdEvent()
    class AdClosed(val placeName: String) : AdEvent()
}
