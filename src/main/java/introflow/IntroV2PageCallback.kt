package introflow

import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.elnetra.featurefirst.introv2.IntroV2Activity
import com.elnetra.featurefirst.introv2.IntroV2PagerAdapter

/**
 * Intro v2's controls follow the page: a content page has Next and the dots, a full-screen ad page
 * ([fullPages] value over 100) has only the close button. An ad page whose ad did not load is
 * passed over in the direction the user is going, as the intro leaves ad pages out when ads are off.
 */
class IntroV2PageCallback(
    private val activity: IntroV2Activity,
    private val adapter: IntroV2PagerAdapter,
    private val fullPages: List<Int>,
    private val positions: List<Int>,
) : ViewPager2.OnPageChangeCallback() {

    private var lastPosition = 0

    override fun onPageSelected(position: Int) {
        val binding = activity.binding
        val isAdPage = fullPages[position] > 100
        val forward = position >= lastPosition
        lastPosition = position
        if (isAdPage && activity.adManager.findAd("introduction_item_v2_full") == null) {
            val next = if (forward) position + 1 else position - 1
            if (next in 0 until adapter.itemCount) {
                binding.viewPager.post { if (binding.viewPager.currentItem == position) binding.viewPager.setCurrentItem(next, false) }
                return
            }
        }
        binding.ivCloseInNativeFull.isVisible = isAdPage
        binding.tvNext.isVisible = !isAdPage
        binding.indicator.isVisible = !isAdPage
    }
}
