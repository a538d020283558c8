package adhelpers

/** Screens import the ad helper under this package too; it is the one [scope.LifecycleScopeProvider]. */
typealias LifecycleScopeProvider = scope.LifecycleScopeProvider
