package remote

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The Firebase Remote Config client and the JSON parser for its object values.
 */
@Singleton
class RemoteConfigService @Inject constructor() {
    val jsonParser: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    fun remoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
}
