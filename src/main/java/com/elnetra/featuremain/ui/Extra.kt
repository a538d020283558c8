package com.elnetra.featuremain.ui

/** The extras the main screen is started with (BaseMainActivity reads them). */
object Extra {
    /** A screen to open over home, by its Screen name (MainNavigator hands on the onboarding's target). */
    const val TEXT = "extra_text"
    const val NOTFICATION = "extra_notification"
    const val DATA_NOTIFICATION = "extra_data_notification"
}
