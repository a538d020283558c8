package onboarding2

import androidx.viewpager2.widget.ViewPager2
import app.pellemex.MessageHostEvent
import app.referrer.doClick
import app.util.updateStateScreenPermissionOpen
import com.elnetra.android.R

/**
 * On the guide's last page Next becomes Start, enabled once the permissions are there, and starts
 * the messages; the pages before it keep Next.
 */
class GuidePageChangeCallback(
    private val adapter: GuidePagerAdapter,
    private val fragment: GuideMessagePagerFragment,
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        if (position != adapter.itemCount - 1) return
        val button = fragment.binding.btnNext
        button.setText(R.string.recover_message_start)
        button.isEnabled = fragment.requireActivity().updateStateScreenPermissionOpen(fragment.getPreferences())
        button.doClick { fragment.viewModel.sendEvent(MessageHostEvent.ShowMessages) }
    }
}
