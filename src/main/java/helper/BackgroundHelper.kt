package helper

import javax.inject.Inject

/**
 * Injected into SplashActivity, which reads no member of it; it exists so that the injection
 * resolves.
 */
class BackgroundHelper @Inject constructor()
