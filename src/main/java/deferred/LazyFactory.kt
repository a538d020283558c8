package deferred

/** A value made on its first read and kept; the native ad views hold their bindings in one. */
typealias CacheDirHolder<T> = Lazy<T>

object LazyFactory {
    fun <T> create(initializer: () -> T): CacheDirHolder<T> = lazy(initializer)
}
