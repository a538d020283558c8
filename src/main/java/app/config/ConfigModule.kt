package app.config

import app.analytics2.AnalyticsManager
import app.analytics2.AnalyticsTrackerImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import remoteconfig.RemoteConfigRepository

/**
 * The app-wide bindings of the config and analytics interfaces to their one implementation.
 */
@Module
@InstallIn(SingletonComponent::class)
internal abstract class ConfigModule {

    @Binds
    @Singleton
    abstract fun bindAnalyticsManager(impl: AnalyticsTrackerImpl): AnalyticsManager

    @Binds
    abstract fun bindRemoteConfigRepository(impl: RemoteConfigRepository): repository.RemoteConfigRepository
}
