package app.storage

/** What the list adapters of the storage screens are configured from: the remote config. */
typealias StorageAdapterContext = repository.RemoteConfigRepository
