package onboarding

import androidx.viewpager2.widget.ViewPager2
import com.elnetra.featurefirst.introv3.IntroV3Activity
import com.elnetra.featurefirst.introv3.IntroV3PagerAdapter

/**
 * Intro v3 moves only forward (no swiping). A full-screen ad page (value over 100) whose ad did not
 * load is passed over, as the intro leaves ad pages out when ads are off.
 */
class IntroV3PageCallback(private val activity: IntroV3Activity) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        val pager = activity.binding.viewPager
        val items = (pager.adapter as IntroV3PagerAdapter).items
        if (items[position] > 100 && activity.adManager.findAd("intro_item_v3_full") == null) {
            pager.post { if (pager.currentItem == position) activity.goToNextPage() }
        }
    }
}
