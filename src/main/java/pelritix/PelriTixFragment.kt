package pelritix

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import app.background.BaseFragment
import app.fragment.Screen
import app.referrer.setOnSafeClickListener
import app.raldevel.PreventClosedByBatterySavingFragment
import com.elnetra.pelritix.R
import com.elnetra.pelritix.databinding.FragmentPelriTixBinding
import com.google.android.play.core.integrity.r_2
import daltevan.HowWorkStablyFragment
import dagger.hilt.android.AndroidEntryPoint
import lormeren.PelriTixEnsureAppFragment
import pelritix.ui.PermissionNeededFragment

/** The guide's first page: what it can help with, one row per page of PelriTixHostFragment. */
@AndroidEntryPoint(BaseFragment::class)
class PelriTixFragment : Hilt_PelriTixFragment(R.layout.fragment_service_guide_menu, 5) {

    override val viewModel by viewModels<PreventClosedViewModel>()
    override val screen = Screen.SERVICE_GUIDE
    override val binding by r_2.viewBinding(FragmentPelriTixBinding::bind)

    override fun setupListeners() {
        binding.toolbar.ivLeft.setOnSafeClickListener { onBackPressed() }
        binding.btnWorkStably.setOnSafeClickListener { open(HowWorkStablyFragment()) }
        binding.btnPermissionNeeded.setOnSafeClickListener { open(PermissionNeededFragment()) }
        binding.btnBatterySaving.setOnSafeClickListener { open(PreventClosedByBatterySavingFragment()) }
        binding.btnEnsureApp.setOnSafeClickListener { open(PelriTixEnsureAppFragment()) }
    }

    private fun open(page: BaseFragment) = (parentFragment as PelriTixHostFragment).showPage(page)

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        binding.toolbar.setContentPadding(0, bars.top, 0, 0)
        binding.root.setPadding(bars.left, binding.root.paddingTop, bars.right, bars.bottom)
        return WindowInsetsCompat.CONSUMED
    }
}
