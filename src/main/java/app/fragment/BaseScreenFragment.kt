/*
 * Serves as the base for container fragments that host AdScreenFragment children in the view given
 * by getContainerId and react to router events through handleEvent. Events reach handleEvent in
 * two ways: from a handler registered on getRouter().events, and as a replay of currentEvent
 * whenever the router's isReady flag is set. onViewCreated and onResume check that flag and clear
 * it before each replay. isNavigating is set true in onResume and false in onStop. The fragment is
 * itself a CoroutineScope on the main dispatcher, bound to a SupervisorJob that is cancelled in
 * onDestroy.
 */
package app.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import app.activity.LaunchViewModel
import app.adstate.ActionHandler
import app.analytics2.AnalyticsManager
import app.event.Event
import app.network.NetworkMonitor
import app.preferences.AppPreferences
import repository.RemoteConfigRepository
import app.util2.TransitionType
import com.bumptech.glide.Glide
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.ui.BaseFeatureActivity
import dagger.Lazy
import en.d0_2
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * Base fragment that hosts child screens in its own container and forwards
 * navigation events from its router to [handleEvent].
 */
abstract class BaseScreenFragment(@LayoutRes layoutId: Int) : Fragment(layoutId),
    CoroutineScope {

    //region variables

    val handler = SupervisorJob()

    @Inject
    lateinit var resultsProvider: Lazy<NetworkMonitor>
    private val resultsConnectivity: NetworkMonitor by lazy { resultsProvider.get() }

    //endregion
    @Inject
    lateinit var _adViewModel: Lazy<ActionHandler>
    val adViewModel: ActionHandler by lazy { _adViewModel.get() }

    @Inject
    lateinit var _presenter: Lazy<AnalyticsManager>
    private val presenter: AnalyticsManager by lazy { _presenter.get() }

    @Inject
    lateinit var _settings: Lazy<AppPreferences>
    private val settings: AppPreferences by lazy { _settings.get() }

    @Inject
    lateinit var _navigator: Lazy<RemoteConfigRepository>
    private val navigator: RemoteConfigRepository by lazy { _navigator.get() }

    /**
     * Registered in onViewCreated against the view lifecycle without any isAdsEnabled check, so
     * every back press while the view exists goes to popBackStackOrFinish.
     */
    private val onBackPressed = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            popBackStackOrFinish()
        }
    }

    var ready: Boolean = true

    //region LIFE CYCLE

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.i("AppScreen", "${javaClass.simpleName} onAttach")
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("AppScreen", "${javaClass.simpleName} onCreate")
    }

    override fun onDestroy() {
        // coroutineContext combines Dispatchers.Main with this job, so cancelling it first stops
        // every coroutine launched in this scope, and any later launch starts already cancelled.
        handler.cancel()
        super.onDestroy()
        Log.i("AppScreen", "${javaClass.simpleName} onDestroy")
    }

    /**
     * Called when the view previously created by [onCreateView] has been detached from the fragment.
     * The next time the fragment needs to be displayed, a new view will be created
     */
    final override fun onDestroyView() {
        super.onDestroyView()
        Log.i("AppScreen", "${javaClass.simpleName} onDestroyView")
        // Runs after super.onDestroyView, so getBinding must still return the binding here, and
        // its root must be a ViewGroup for the cast.
        d0_2.releaseAdapters(getBinding().root as ViewGroup)
        // Errors from Glide during teardown are ignored
        try {
            Glide.with(this).onDestroy()
        } catch (e: Exception) {
        }
    }

    final override fun onDetach() {
        super.onDetach()
        Log.i("AppScreen", "${javaClass.simpleName} onDetach")
    }

    final override fun onPause() {
        super.onPause()
        Log.i("AppScreen", "${javaClass.simpleName} onPause")
    }

    override fun onResume() {
        super.onResume()
        Log.i("AppScreen", "${javaClass.simpleName} onResume")
        // Set true on each resume and cleared at the start of onStop.
        getRouter().isNavigating = true
        // Replays the router's pending event on resume. The flag is cleared before handleEvent, so
        // the next resume or view creation skips it unless the router sets isReady again.
        if (getRouter().isReady) {
            getRouter().isReady = false
            handleEvent(getRouter().currentEvent)
        }
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.i("AppScreen", "${javaClass.simpleName} onSaveInstanceState")
    }

    final override fun onStart() {
        super.onStart()
        Log.i("AppScreen", "${javaClass.simpleName} onStart")
    }


    override fun onStop() {
        getRouter().isNavigating = false

        Glide.with(this).onStop()
        super.onStop()
        Log.i("AppScreen", "${javaClass.simpleName} onStop")
        applyRootInsets()
    }

    //endregion

    //region VIEW CREATED

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            Log.i("AppScreen", "${javaClass.simpleName} onViewCreated savedInstanceState is null")
        } else {
            Log.i(
                "AppScreen",
                "${javaClass.simpleName} onViewCreated savedInstanceState is non null"
            )
        }

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressed)
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { v, insets ->
            onApplyWindowInsets(v, insets)
        }
        observeViewModels()
        // Runs only on a fresh start with an empty child back stack, because after a restore the
        // child FragmentManager recreates the children, and showing the initial screen again would
        // stack a duplicate.
        if (savedInstanceState == null && childFragmentManager.backStackEntryCount == 0) {
            showInitialScreen()
        }
        // Performs the same replay as onResume, so whichever of the two first sees isReady set
        // handles currentEvent, and the other finds the flag cleared.
        if (getRouter().isReady) {
            getRouter().isReady = false
            handleEvent(getRouter().currentEvent)
        }
    }

    open fun onInitialize() {}
    open fun applyRootInsets() {
        d0_2.reapplyInsets(getBinding().root as ViewGroup, requireActivity(), adViewModel)
    }


    open fun observeViewModels() {
        // Every value emitted on the router's events flow goes to handleEvent. This method is not
        // marked CallSuper, so an override that skips super loses this routing.
        r_2.collectWhenStarted(this, getRouter().events) {
            handleEvent(it)
        }

        val countingDownState = adViewModel.countingDownState
        val started = Lifecycle.State.STARTED
        r_2.collectAtState(this, countingDownState, started) { }

        r_2.collectAtState(this, resultsConnectivity.stateFlow, Lifecycle.State.RESUMED) { }

        val activity = requireActivity() as? BaseFeatureActivity<*, *, *>
        activity?.let { r_2.collectAtState(this, it.viewModel.uiState, started) { } }

        r_2.collectWhenStarted(this, adViewModel.nativeEventsFlow) { }
    }


    /**
     * Called from [onViewCreated] when there is no saved state and the child back stack is empty.
     * Should be used for displaying the "home" screen of the respective feature.
     */
    abstract fun showInitialScreen()
    /**
     * Gives the id of the view in this fragment's layout where addChildFragment and
     * replaceChildFragment place children.
     */
    abstract fun getContainerId(): Int

    //endregion

    //region ChildFragmentManager

    fun popBackStackOrFinish() {
        // Returns without navigating when the activity is finishing or destroyed, or when the
        // state is already saved (a transaction would be lost).
        if (requireActivity().isFinishing || requireActivity().isDestroyed || parentFragmentManager.isStateSaved) return

        // More than one child entry pops the child stack, and a single child entry is kept rather
        // than popped. For example, child count 1 with activity count 2 pops the activity stack,
        // while counts 1 and 1 finish the activity.
        when {
            childFragmentManager.backStackEntryCount > 1 -> childFragmentManager.popBackStack()
            requireActivity().supportFragmentManager
                .backStackEntryCount > 1 -> requireActivity().supportFragmentManager.popBackStack()

            else -> requireActivity().finish()
        }
    }

    fun addChildFragment(
        fragment: AdScreenFragment,
        transitionType: TransitionType? = null
    ) {
        val containerId = getContainerId()
        // The class name is used as the tag, so an existing child of the same class is popped
        // inclusively, together with every entry above it, before the new one is added.
        val tag = fragment.javaClass.name
        if (childFragmentManager.findFragmentByTag(tag) != null) {
            childFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // allowStateLoss lets the commit proceed even after state is saved, where it may be lost
        // on restore. Reordering is allowed so the manager can optimize this transaction together
        // with the pending pop.
        childFragmentManager.commit(allowStateLoss = true) {
            transitionType?.let { d0_2.setTransitionAnimations(this, it) }
            setReorderingAllowed(true)
            // add keeps the current child in the container beneath the new one, whereas
            // replaceChildFragment removes it.
            add(containerId, fragment, tag)
            addToBackStack(tag)
        }
    }

    fun replaceChildFragment(
        fragment: AdScreenFragment,
        transitionType: TransitionType? = null
    ) {
        val containerId = getContainerId()
        val tag = fragment.javaClass.name
        if (childFragmentManager.findFragmentByTag(tag) != null) {
            childFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        childFragmentManager.commit(allowStateLoss = true) {
            transitionType?.let { d0_2.setTransitionAnimations(this, it) }
            setReorderingAllowed(true)
            // replace removes every fragment currently in the container before adding the new one,
            // and popping this entry reverses that.
            replace(containerId, fragment, tag)
            addToBackStack(tag)
        }
    }

    //endregion

    //region Bind

    abstract fun getRouter(): LaunchViewModel
    /**
     * Read in onViewCreated, in onDestroyView after super returns, and in applyRootInsets, and its
     * root must be a ViewGroup for the casts there.
     */
    abstract fun getBinding(): ViewBinding

    /**
     * Receives events from the router's events flow and also the replayed currentEvent from
     * onViewCreated and onResume.
     */
    abstract fun handleEvent(event: Event)

    abstract fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat

    //endregion

    //region CoroutineScope

    final override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + handler

    //endregion

    companion object

}
