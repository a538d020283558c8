package onboarding2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.elnetra.android.R

/**
 * The three pages of the recovered-messages guide: what notification capture keeps, what media
 * capture keeps, then the permissions both need.
 */
class GuidePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> GuideMessageFragment.newInstance(R.string.messages_guide_notification, true)
        1 -> GuideMessageFragment.newInstance(R.string.messages_guide_media, false)
        else -> PermissionMessageFragment()
    }
}
