package com.elnetra.android

import com.elnetra.base.BaseApp
import dagger.hilt.android.HiltAndroidApp

/**
 * The Application the manifest names: Hilt's component lives here, everything else is BaseApp's.
 * Without the Hilt Gradle plugin the generated base has to be named in the annotation.
 */
@HiltAndroidApp(BaseApp::class)
class App : Hilt_App()
