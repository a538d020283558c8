package billing

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
internal abstract class BillingModule {

    @Binds
    abstract fun bindBillingManager(impl: BillingManager): BillingManagerType
}
