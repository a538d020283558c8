package ui

import android.view.LayoutInflater
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.background.BaseFragment
import app.fragment.Screen
import app.pellemex.MessageHostEvent
import app.pellemex.MessageHostViewModel
import app.referrer.doClick
import app.referrer.visible
import com.elnetra.android.R
import com.elnetra.android.databinding.FragmentMessagePagerBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textview.MaterialTextView
import com.google.android.play.core.integrity.r_2
import dagger.hilt.android.AndroidEntryPoint
import medialist.MediaListFragment
import recovery.messages.RecoveryMessagesFragment

/**
 * The recovered messages' two tabs, chats and media, inside MessageHostFragment (whose model the
 * pages share: MediaListFragment reaches it as its grandparent's). The toolbar leaves or opens the
 * FAQ.
 */
@AndroidEntryPoint(BaseFragment::class)
class FactoryProvider : Hilt_FactoryProvider(R.layout.fragment_message_pager, 0) {

    val viewModelLazy = viewModels<MessageHostViewModel>(ownerProducer = { requireParentFragment() })

    override val viewModel: MessageHostViewModel get() = viewModelLazy.value

    override val screen: Screen = Screen.RecoveryMessagesList

    override val binding: FragmentMessagePagerBinding by r_2.viewBinding(FragmentMessagePagerBinding::bind)

    override fun setupViews() {
        binding.toolbar.tvTitle.setText(R.string.messages_title)
        binding.toolbar.ivRight.setImageResource(R.drawable.ic_messages_faq)
        binding.toolbar.ivRight.contentDescription = getString(R.string.messages_faq)
        binding.toolbar.ivRight.visible()
        binding.vpMessages.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 2

            override fun createFragment(position: Int): Fragment =
                if (position == 0) RecoveryMessagesFragment() else MediaListFragment()
        }
        // Each tab is its own title view, styled as selected or not.
        TabLayoutMediator(binding.tabLayout, binding.vpMessages) { tab, position ->
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_tab_restore_pager, null)
            tab.setCustomView(view)
            view.findViewById<MaterialTextView>(R.id.tv_title).text =
                if (position == 0) getString(R.string.all_chat) else getString(R.string.all_media)
            if (position == viewModel.selectedTab) selectTab(tab) else unselectTab(tab)
        }.attach()
        binding.vpMessages.setCurrentItem(viewModel.selectedTab, false)
    }

    override fun setupListeners() {
        binding.toolbar.ivLeft.doClick { onBackPressed() }
        binding.toolbar.ivRight.doClick { viewModel.sendEvent(MessageHostEvent.ShowFaq) }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel.selectedTab = tab.position
                selectTab(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = unselectTab(tab)

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    fun selectTab(tab: TabLayout.Tab) {
        val title = tab.customView?.findViewById<MaterialTextView>(R.id.tv_title) ?: return
        title.isSelected = true
        title.setTextColor(requireContext().getColor(R.color.recovery_button_text))
    }

    fun unselectTab(tab: TabLayout.Tab) {
        val title = tab.customView?.findViewById<MaterialTextView>(R.id.tv_title) ?: return
        title.isSelected = false
        title.setTextColor(requireContext().getColor(R.color.messages_text_secondary))
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        binding.root.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return WindowInsetsCompat.CONSUMED
    }
}
