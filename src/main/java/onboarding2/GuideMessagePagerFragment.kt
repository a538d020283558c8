/*
 * Hosts the guide in a ViewPager2 whose pages change only through the Next button, and ties the
 * button on page index 2 to a screen-permission check. setupViews attaches GuidePagerAdapter and
 * the page-change callback. setupListeners then picks the start page from the
 * isReOpenScreenPermission argument. onResume re-runs the permission check whenever index 2 is
 * showing. The view model belongs to this fragment's parent.
 */
package onboarding2

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import app.background.BaseFragment
import app.referrer.doClick
import com.google.android.play.core.integrity.r_2
import com.elnetra.android.R
import com.elnetra.android.databinding.FragmentGuideMessagePagerBinding
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.util.updateStateScreenPermissionOpen
import app.pellemex.MessageHostViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class GuideMessagePagerFragment :
    Hilt_GuideMessagePagerFragment(R.layout.fragment_guide_message_pager, 23) {
    override val binding: FragmentGuideMessagePagerBinding by r_2.viewBinding(FragmentGuideMessagePagerBinding::bind)

    override val viewModel: MessageHostViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override val screen: Screen
        get() = Screen.GuideMessagePager

    var isReOpenScreenPermission: Boolean by FragmentArgumentDelegate()

    /**
     * Setting currentItem needs the adapter from setupViews to be attached already, because
     * ViewPager2 ignores the call while it has no adapter.
     */
    override fun setupListeners() {
        if (isReOpenScreenPermission) {
            // Reopening jumps straight to index 2, skipping the earlier pages, and relabels the
            // button with the start text.
            binding.vpPager.currentItem = 2
            requireActivity().updateStateScreenPermissionOpen(getPreferences())

            binding.btnNext.text = getString(R.string.recover_message_start)
        } else {
            binding.vpPager.currentItem = 0
        }
    }

    override fun onResume() {
        super.onResume()
        if (binding.vpPager.currentItem == 2) {
            // This is re-evaluated on every resume, so coming back to this fragment refreshes
            // whether Next is enabled on index 2.
            binding.btnNext.isEnabled = requireActivity().updateStateScreenPermissionOpen(
                getPreferences()
            )
        }
    }

    override fun setupViews() {
        val adapter = GuidePagerAdapter(childFragmentManager, lifecycle)
        binding.vpPager.adapter = adapter
        // Swiping is off, so the Next button and the currentItem assignments in setupListeners are
        // the only ways to change page.
        binding.vpPager.isUserInputEnabled = false
        binding.vpPager.offscreenPageLimit = 3
        binding.vpPager.registerOnPageChangeCallback(GuidePageChangeCallback(adapter, this))
        binding.btnNext.doClick {
            // Stops at the last page: with, say, three items, taps move from 0 to 1 to 2, and
            // further taps do nothing here.
            if (binding.vpPager.currentItem < adapter.itemCount - 1) {
                binding.vpPager.currentItem = binding.vpPager.currentItem + 1
            }
        }
        binding.header.ivLeft.doClick { onBackPressed() }
    }

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Lấy toàn bộ insets đáng quan tâm từ hệ thống
        // Ở đây chúng ta quan tâm đến cả thanh trạng thái và cutout
        val insets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.displayCutout()
        )
        binding.root.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        return WindowInsetsCompat.CONSUMED
    }

    companion object

}
