package com.elnetra.base.ui

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import app.activity.LaunchViewModel
import app.analytics2.AnalyticsManager
import app.consent.AppOpenManager
import app.preferences.AppPreferences
import app.remoteconfig2.RemoteConfigRepositoryHolder
import dagger.Lazy
import javax.inject.Inject
import app.util2.TransitionType
import en.d0_2
import kotlinx.coroutines.launch
import remoteconfig.RemoteConfigRepository

/**
 * An activity that shows its features as fragments in one container ([getLayoutId]) and is driven
 * by events [E] that its router ([viewModel], a LaunchViewModel) sends: each event comes to
 * [setCurrentEvent] while the activity is resumed; one sent while it was not is handed over when it
 * resumes. [loadInitialFragment] fills the container on a fresh start.
 */
abstract class BaseFeatureActivity<E, VM : LaunchViewModel, B : ViewBinding>(@LayoutRes layoutId: Int) :
    BaseActivity<VM, B>(layoutId) {

    @Inject
    lateinit var appOpenManagerProvider: Lazy<AppOpenManager>

    @Inject
    lateinit var configProvider: Lazy<RemoteConfigRepository>

    // The injected helpers, under the names the main screen reads them by.
    val appDependencies: RemoteConfigRepositoryHolder = object : RemoteConfigRepositoryHolder {
        override val remoteConfigRepository: RemoteConfigRepository get() = configProvider.get()
    }
    val appPrefs: AppPreferences get() = appPreferences
    val adConfig: AnalyticsManager get() = analytics
    val appOpenManager: AppOpenManager get() = appOpenManagerProvider.get()

    /** The last event handed to [setCurrentEvent]. */
    var currentEvent: E? = null
        private set

    override val isInsetsEnabled: Boolean = true

    /** The container the feature fragments go into. */
    @IdRes
    abstract fun getLayoutId(): Int

    abstract fun loadInitialFragment()

    /** Routes [event]; overrides call super first. */
    open fun setCurrentEvent(event: E) {
        currentEvent = event
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a restore the fragment manager brings back its own fragments.
        if (savedInstanceState == null) loadInitialFragment()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.events.collect { event ->
                    @Suppress("UNCHECKED_CAST")
                    if (viewModel.isNavigating) setCurrentEvent(event as E)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.isNavigating = true
        if (viewModel.isReady) {
            viewModel.isReady = false
            @Suppress("UNCHECKED_CAST")
            setCurrentEvent(viewModel.currentEvent as E)
        }
    }

    override fun onPause() {
        viewModel.isNavigating = false
        super.onPause()
    }

    override fun handleBackPressed() = navigateBack()

    /** Back: the screen below, or out when none is left. */
    open fun navigateBack() = super.handleBackPressed()

    /**
     * Puts [fragment] over the current screen and on the back stack, under its class name: adding a
     * screen that is already in the stack first takes it and what is above it off.
     */
    fun addFragment(fragment: Fragment, transitionType: TransitionType? = null) =
        commitScreen(fragment, transitionType, replace = false)

    /** Like [addFragment], but the new screen takes the container's place (modal screens). */
    fun showFragment(fragment: Fragment, transitionType: TransitionType? = null) =
        commitScreen(fragment, transitionType, replace = true)

    private fun commitScreen(fragment: Fragment, transitionType: TransitionType?, replace: Boolean) {
        val tag = fragment.javaClass.name
        if (supportFragmentManager.findFragmentByTag(tag) != null) {
            supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        supportFragmentManager.commit(allowStateLoss = true) {
            transitionType?.let { d0_2.setTransitionAnimations(this, it) }
            setReorderingAllowed(true)
            if (replace) replace(getLayoutId(), fragment, tag) else add(getLayoutId(), fragment, tag)
            addToBackStack(tag)
        }
    }
}
