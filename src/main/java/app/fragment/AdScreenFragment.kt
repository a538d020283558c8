/*
 * Serves as the base for ad-bearing screen fragments. It forwards lifecycle steps to Glide and the
 * shared router, logs each step, and feeds ad states into a banner or native container. Injected
 * dependencies arrive as dagger Lazy handles and are resolved on first use through the matching
 * by-lazy properties, so none is created until code touches it. onViewCreated registers the back
 * callback and the insets listener, then calls onAfterViewCreated, observeViewModels and
 * onViewReady in that order. bindAdBanner and handleAdResult act only on states whose place name
 * matches the caller's, and bindAdBanner also requires the state's index to equal placeIndex.
 */
package app.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.activity.LaunchViewModel
import app.adcontrol.AdController
import app.adstate.ActionHandler
import app.adstate.AdResult
import app.adstate.AdShowResult
import app.adstate.AdShowState
import app.adstate.AdViewEmpty
import app.adstate.AdViewState
import app.adstate.BannerAdTypeNested
import app.adstate.BannerAdUiResource
import app.adstate.BannerAdViewUnloaded
import app.adstate.NativeAdUiResource
import app.adstate.NativeAdViewUnloaded
import app.analytics2.AnalyticsManager
import app.analytics2.AnalyticsTrackerImpl
import app.event.Event
import app.network.NetworkMonitor
import app.preferences.AppPreferences
import repository.RemoteConfigRepository
import app.storage.StorageAdapterContext
import app.referrer.gone
import app.referrer.visible
import androidx.viewbinding.ViewBinding
import ads2.AdHolder
import com.bumptech.glide.Glide
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.customviews.ads.BannerNativeContainerLayout
import com.elnetra.base.ui.BaseFeatureActivity
import dagger.Lazy
import en.d0_2
import javax.inject.Inject

/**
 * Subclasses pass their layout resource to the Fragment constructor so the framework inflates the
 * view, and they must supply binding, router and args, which are read from onStart and
 * onViewCreated onward.
 */
abstract class AdScreenFragment(
    @LayoutRes
    layout: Int
) : Fragment(layout) {
    /**
     * Its root receives the insets listener and is cast to ViewGroup in onDestroyView after super
     * returns, so it must still be readable then and its root must be a ViewGroup.
     */
    abstract val binding: ViewBinding
    abstract val router: LaunchViewModel
    /**
     * Handed to router.setCurrentScreen on every start, and its name is logged as the screen in
     * onViewCreated.
     */
    abstract val args: Screen

    @Inject
    lateinit var _adViewModel: Lazy<ActionHandler>
    /**
     * Resolved from the injected Lazy on first access, so reading it before injection throws
     * because _adViewModel is lateinit.
     */
    val adViewModel: ActionHandler by lazy { _adViewModel.get() }

    @Inject
    lateinit var _presenter: Lazy<AnalyticsManager>
    val presenter: AnalyticsManager by lazy { _presenter.get() }

    @Inject
    lateinit var _settings: Lazy<AppPreferences>
    val settings: AppPreferences by lazy { _settings.get() }

    @Inject
    lateinit var _navigator: Lazy<RemoteConfigRepository>
    val navigator: RemoteConfigRepository by lazy { _navigator.get() }

    @Inject
    lateinit var _results: Lazy<NetworkMonitor>
    private val results: NetworkMonitor by lazy { _results.get() }

    @Inject
    lateinit var _bannerConfig: Lazy<StorageAdapterContext>
    val bannerConfig: StorageAdapterContext by lazy { _bannerConfig.get() }

    /**
     * When a subclass overrides this to false, onViewCreated skips registering the back callback,
     * so back presses no longer reach flushNavigatorState for that screen.
     */
    open val isAdsEnabled: Boolean = true
    /**
     * Compared with each ad state's index in bindAdBanner, so a state for this place with index 1
     * is ignored when placeIndex is 0.
     */
    open val placeIndex: Int = 0

    /**
     * Enabled from construction and registered against viewLifecycleOwner, so it is removed when
     * the view is destroyed and registered again with each new view.
     */
    private val onBackPressed = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            flushNavigatorState()
        }
    }

    var ready: Boolean = true

    //region LIFE CYCLE

    final override fun onConfigurationChanged(newConfig: Configuration) {
        Glide.with(this).onConfigurationChanged(newConfig)
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("AppScreen", "${javaClass.simpleName} onDestroy")
    }

    /**
     * Called when the view previously created by [onCreateView] has been detached from the fragment.
     * The next time the fragment needs to be displayed, a new view will be created
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Log.i("AppScreen", "${javaClass.simpleName} onDestroyView")
        // Runs after super.onDestroyView, so binding must still be accessible here, and the cast
        // throws ClassCastException if a layout's root is not a ViewGroup.
        d0_2.releaseAdapters(binding.root as ViewGroup)
        // Errors from Glide during teardown are ignored
        try {
            Glide.with(this).onDestroy()
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        Log.i("AppScreen", "${javaClass.simpleName} onPause")
    }

    override fun onResume() {
        super.onResume()
        Log.i("AppScreen", "${javaClass.simpleName} onResume")
    }

    override fun onStart() {
        // Called before super.onStart, so the router records args as the current screen on every
        // start, including a return from the back stack.
        router.setCurrentScreen(args)
        Glide.with(this).onStart()
        super.onStart()
        Log.i("AppScreen", "${javaClass.simpleName} onStart")
    }

    open fun onAfterStart() {
    }

    override fun onStop() {
        Glide.with(this).onStop()
        super.onStop()
        Log.i("AppScreen", "${javaClass.simpleName} onStop")
        applyRootInsets()
    }

    //endregion

    //region VIEW CREATED

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (presenter as AnalyticsTrackerImpl).logScreen(args.name)

        if (savedInstanceState == null) {
            Log.i("AppScreen", "${javaClass.simpleName} onViewCreated savedInstanceState is null")
        } else {
            Log.i(
                "AppScreen",
                "${javaClass.simpleName} onViewCreated savedInstanceState is non null"
            )
        }

        if (isAdsEnabled) {
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressed)
        }
        // Each insets dispatch to the binding root goes to the subclass's onApplyWindowInsets, and
        // the insets it returns become the result of that dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            onApplyWindowInsets(v, insets)
        }
        // The order matters to subclasses: onAfterViewCreated runs before any flow is registered,
        // and onViewReady runs only after observeViewModels has registered them.
        onAfterViewCreated()
        observeViewModels()
        onViewReady()
    }

    /**
     * Invoked from the listener set on the binding root in onViewCreated.
     */
    @MainThread
    abstract fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat

    open fun onViewReady() = Unit
    open fun onAfterViewCreated() = Unit
    open fun applyRootInsets() {
        d0_2.reapplyInsets(binding.root as ViewGroup, requireActivity(), adViewModel)
    }

    /**
     * Overrides must call super, or the registrations below for countingDownState, the network
     * stateFlow, the activity's uiState and nativeEventsFlow are lost.
     */
    @CallSuper
    open fun observeViewModels() {
        val countingDownState = adViewModel.countingDownState
        val started = Lifecycle.State.STARTED
        r_2.collectAtState(this, countingDownState, started) { }

        r_2.collectAtState(this, results.stateFlow, Lifecycle.State.RESUMED) { }

        // The as? cast gives null for any other host activity, and the let block then skips the
        // uiState registration.
        val activity = requireActivity() as? BaseFeatureActivity<*, *, *>
        activity?.let { r_2.collectAtState(this, it.viewModel.uiState, started) { } }

        r_2.collectWhenStarted(this, adViewModel.nativeEventsFlow) { }
    }

    open fun onAdHolderBound(adHolder: AdHolder) {}

    //endregion

    //region ADS

    fun bindAdBanner(
        layoutBannerNative: BannerNativeContainerLayout, uiResource: AdViewState, adPlaceName: String
    ) {
        // A state for another place name is ignored, and for this place an index other than
        // placeIndex returns early. Unloaded banner or native states size and show the container,
        // a nested banner hides it, and loaded resources mark the holder used before binding. For
        // example, a BannerAdUiResource for this place with index 0 and placeIndex 0 calls
        // markHolderUsed(config, 0), makes the container visible and binds the banner.
        when (uiResource) {
            is BannerAdViewUnloaded -> {
                val config = uiResource.config
                if (config.placeName == adPlaceName) {
                    if (uiResource.index != placeIndex) {
                        return
                    }
                    layoutBannerNative.setAdSize(config)
                    layoutBannerNative.visible()
                }
            }

            is NativeAdViewUnloaded -> {
                val config = uiResource.config
                if (config.placeName == adPlaceName) {
                    if (uiResource.index != placeIndex) {
                        return
                    }
                    layoutBannerNative.setAdSize(config)
                    layoutBannerNative.visible()
                }
            }

            is BannerAdTypeNested -> {
                if (uiResource.placeName == adPlaceName) {
                    if (uiResource.index != placeIndex) {
                        return
                    }
                    // A nested banner for this place hides the whole container instead of binding
                    // anything.
                    layoutBannerNative.gone()
                }
            }

            is BannerAdUiResource -> {
                val index = uiResource.index
                val item = uiResource.config
                if (item.placeName == adPlaceName) {
                    if (index != placeIndex) {
                        return
                    }
                    // The holder is marked used with the same config and index that passed the
                    // checks above, before the view is bound.
                    adViewModel.markHolderUsed(item, index)
                    layoutBannerNative.visible()
                    layoutBannerNative.bindBanner(uiResource)
                }
            }

            is NativeAdUiResource -> {
                val index = uiResource.index
                val item = uiResource.config
                if (item.placeName == adPlaceName) {
                    if (index != placeIndex) {
                        return
                    }
                    adViewModel.markHolderUsed(item, index)
                    layoutBannerNative.visible()
                    layoutBannerNative.bindNative(uiResource)
                }
            }

            is AdViewEmpty -> {

            }
        }
    }

    /**
     * Only an AdShowResult whose placeName equals adPlaceName is acted on, and every other state
     * type is ignored. A shown ad sets adViewModel.hasStarted and passes its payload to
     * onCompleted. A result that was not shown returns without calling onCompleted, whatever its
     * reason.
     */
    fun handleAdResult(uiResource: AdShowState, adPlaceName: String, onCompleted: (Any?) -> Unit) {
        when (uiResource) {
            is AdShowResult -> {
                if (uiResource.placeName != adPlaceName) {
                    return
                }
                if (uiResource.isShown) {
                    // Set before onCompleted runs, so the callback already sees hasStarted as
                    // true.
                    adViewModel.hasStarted = true
                    onCompleted(uiResource.payload)
                } else {
                    when (uiResource.reason) {
                        AdResult.NotReady -> {}
                        AdResult.Failed -> {}
                        AdResult.Dismissed -> {}
                        AdResult.Skipped -> {}
                    }
                }
            }

            else -> {}
        }
    }

    //endregion
    //region UTILS

    @CallSuper
    open fun flushNavigatorState() {
        // Reached from the back callback, and overrides must call super so the router is still
        // told through onScreenReady.
        router.onScreenReady()
    }

    fun dispatchEvent(event: Event) {
        router.sendEvent(event)
    }

    //endregion

    companion object

}
