package functions

/**
 * Told each time the native-after-interstitial cycle moves on: (cycle, cycle count, unused, poll
 * duration in milliseconds).
 */
interface NativeInterCycleListener : (Any?, Any?, Any?, Any?) -> Any?
