package app.delegates

/** A lazy value read on the main thread only, so it needs no lock. */
fun <T> lazyFast(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
