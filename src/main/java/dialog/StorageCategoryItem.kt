package dialog

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import ads2.AdHolder
import app.consent.AdmobManager
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The base of the centred dialogs that carry a banner (exit confirmation, WhatsApp missing): the
 * layout given to the constructor is the content, the subclass binds it ([binding]). Once the view
 * exists [observeState] and then [setupListeners] run. The constructor's second number is accepted
 * and not used. Subclasses are `@AndroidEntryPoint(StorageCategoryItem::class)`.
 */
abstract class StorageCategoryItem(@LayoutRes layoutId: Int, variant: Int = 0) : DialogFragment(layoutId) {

    @Inject
    lateinit var adsManagerProvider: Lazy<AdmobManager>

    val adsManager: AdmobManager get() = adsManagerProvider.get()

    abstract val binding: ViewBinding

    /** The banner of this dialog as the container follows it: loaded, or failed for a placement. */
    val bannerAdEvents: Flow<AdEvents>
        get() = adsManager.bannerEventsFlow.map { holder ->
            if (holder is AdHolder.Loaded) AdEvents.Loaded else AdEvents.Failed(holder.adConfig.placeName)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeState()
        setupListeners()
    }

    /** Starts following the ad and other state; overrides call super. */
    open fun observeState() {}

    open fun setupListeners() {}

    open fun showBannerAd() {}

    open fun showInterstitialAd() {}
}
