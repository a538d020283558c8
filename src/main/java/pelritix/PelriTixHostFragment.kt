package pelritix

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.activity.LaunchViewModel
import app.activity.PreventLeaveViewModel
import app.background.BaseFragment
import app.event.Event
import app.fragment.FragmentArgumentDelegate
import app.util2.TransitionType
import com.elnetra.pelritix.R
import com.elnetra.pelritix.databinding.FragmentPelriTixHostBinding
import com.google.android.play.core.integrity.r_2
import daltevan.HowWorkStablyFragment
import dagger.hilt.android.AndroidEntryPoint
import lormeren.PelriTixEnsureAppFragment

/**
 * The guide that keeps the capture service running, opened from the main screen
 * (MainFeatureEvent.ShowPelriTix) and from recovery. Its pages go into its own container, over
 * its list of pages (PelriTixFragment).
 *
 * The pages leave in two ways, and both end here: back on a page shows the
 * "back_from_service_guide_step" interstitial and the page goes once that request is over (shown
 * or not), or the page's router sends [PreventLeaveViewModel.Back].
 */
@AndroidEntryPoint(app.fragment.BaseScreenFragment::class)
class PelriTixHostFragment : Hilt_PelriTixHostFragment(R.layout.fragment_service_guide_host) {

    var openFromSettingState: Boolean by FragmentArgumentDelegate()
    var openWorkStableState: Boolean by FragmentArgumentDelegate()

    private val viewModel by viewModels<PreventClosedViewModel>()
    private val hostBinding by r_2.viewBinding(FragmentPelriTixHostBinding::bind)

    override fun getRouter(): LaunchViewModel = viewModel
    override fun getBinding() = hostBinding
    override fun getContainerId() = R.id.service_guide_host_container

    /** Recovery opens the work-stably page itself; the main screen opens the guide's list of pages. */
    override fun showInitialScreen() {
        addChildFragment(if (openWorkStableState) HowWorkStablyFragment() else PelriTixFragment())
    }

    override fun handleEvent(event: Event) {
        when (event) {
            PreventLeaveViewModel.Back -> popBackStackOrFinish()
            else -> {}
        }
    }

    /** Opens one of the guide's pages over the current one. */
    fun showPage(page: BaseFragment) = addChildFragment(page, TransitionType.DETAIL)

    override fun observeViewModels() {
        super.observeViewModels()
        // The interstitial outcome comes once per show request, so the page goes back even when
        // no ad was shown. PelriTixEnsureAppFragment waits for that outcome itself.
        r_2.collectWhenStarted(this, adViewModel.onAdsClosed) { placeName ->
            val page = childFragmentManager.findFragmentById(getContainerId())
            if (placeName == BACK_PLACEMENT && page != null && page !is PelriTixEnsureAppFragment) {
                popBackStackOrFinish()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each page's own router: its Back (the base's default back) closes the page.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f is BaseFragment && f.viewModel !== viewModel) {
                    r_2.collectWhenStarted(f, f.viewModel.events) { handleEvent(it) }
                }
            }
        }, false)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat) = insets

    companion object {
        const val BACK_PLACEMENT = "back_from_service_guide_step"
    }
}
