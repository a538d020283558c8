package app.config

import android.content.Context
import app.analytics2.AnalyticsManager
import app.analytics2.AnalyticsTrackerImpl
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app-wide bindings of the config, analytics and network classes: their interfaces, the plain
 * Context they take (the application) and the scope that outlives every screen.
 */
@Module
@InstallIn(SingletonComponent::class)
internal abstract class ConfigModule {

    @Binds
    @Singleton
    abstract fun bindAnalyticsManager(impl: AnalyticsTrackerImpl): AnalyticsManager

    companion object {
        @Provides
        fun provideContext(@ApplicationContext context: Context): Context = context

        @Provides
        @Singleton
        fun provideAppScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
}
