package dialog

/** Banner states a dialog's ad container follows. */
sealed class AdEvents {
    object Loading : AdEvents()
    object Loaded : AdEvents()
    class Failed(val placeName: String) : AdEvents()
}
