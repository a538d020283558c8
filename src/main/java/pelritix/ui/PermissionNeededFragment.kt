/*
 * Shows a fixed list of required permissions in a vertical RecyclerView and pads the layout around
 * the system bars, display cutout and keyboard. setupViews builds the adapter and fills it from
 * PermissionNeed.permissionNeeds. loadAds prepares the inline ad and registers the back ad under
 * the placement key that onBackPressed later shows.
 */
package pelritix.ui

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.background.BaseFragment
import app.fragment.Screen
import app.referrer.setOnSafeClickListener
import com.elnetra.pelritix.R
import com.elnetra.pelritix.databinding.FragmentPelriTixPermissionNeededBinding
import app.util.autoCleared
import dagger.hilt.android.AndroidEntryPoint
import onboarding.PermissionNeed
import pelritix.PreventClosedViewModel

@AndroidEntryPoint(BaseFragment::class)
class PermissionNeededFragment : Hilt_PermissionNeededFragment(R.layout.fragment_service_guide_permission_needed, 0) {

    override val viewModel: PreventClosedViewModel by viewModels()
    override val screen: Screen
        get() = Screen.SERVICE_PERMISSION_NEEDED
    override val binding: FragmentPelriTixPermissionNeededBinding by viewBinding(FragmentPelriTixPermissionNeededBinding::bind)
    private var permissionNeededAdapter: PermissionNeededAdapter by autoCleared()


    override fun observeViewModels() {
        super.observeViewModels()
        // The empty handlers subscribe to the banner and interstitial event flows but take no
        // action on any event.
        this.observe(adManager().bannerEventsFlow) {
        }
        this.observe(adManager().interstitialEventsFlow) {
        }
    }

    /**
     * Only requests the back ad under the key registered in loadAds; no super call or navigation
     * happens here.
     */
    override fun onBackPressed() {
        adManager().showAd(requireActivity(), "back_from_service_guide_step")
    }

    override fun setupViews() {
        binding.toolbarFull.binding.ivLeft.setOnSafeClickListener {
            onBackPressed()
        }
        permissionNeededAdapter = PermissionNeededAdapter(storageAdapterContext(), requireContext()).apply {
            // Stable ids must be set before the adapter is attached to the RecyclerView, because
            // setHasStableIds throws once the adapter has observers.
            setHasStableIds(true)
        }
        binding.recyclerView.apply {
            adapter = permissionNeededAdapter
            this.addItemDecoration(
                HorizontalSpaceItemDecoration(
                    resources.getDimensionPixelSize(R.dimen._8dp), resources.getDimensionPixelSize(R.dimen._16dp)
                )
            )
            layoutManager = LinearLayoutManager(requireContext())
        }

        permissionNeededAdapter.submitList(PermissionNeed.permissionNeeds)
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val windowInsetSystem = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.ime()
        )
        // The top inset goes only to the toolbar, and the root keeps its own top padding, so the
        // top inset is not applied twice.
        binding.toolbarFull.setContentPadding(0, windowInsetSystem.top, 0, 0)
        binding.root.setPadding(
            windowInsetSystem.left, binding.root.paddingTop, windowInsetSystem.right, windowInsetSystem.bottom
        )
        // Returning CONSUMED stops child views from receiving these insets again.
        return WindowInsetsCompat.CONSUMED
    }

    override fun loadAds() {
        adManager().view(requireActivity(), "service_guide_inline")
        adManager().initBackFromPelriTix(requireActivity(), "back_from_service_guide_step")
    }
}
