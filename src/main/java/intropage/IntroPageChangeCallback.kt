package intropage

import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.elnetra.featurefirst.intro.IntroActivity

/**
 * Intro v1's buttons follow the page: Next until the last page, then the finish step, which opens
 * the main screen. When the config keeps the finish step and the bottom ad out (hideFinishStep:
 * ads only on the last page), both come in on the last page.
 */
class IntroPageChangeCallback(private val activity: IntroActivity) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        val binding = activity.binding
        val isLastPage = position == (binding.viewPager.adapter?.itemCount ?: 0) - 1
        binding.btnNext.isVisible = !isLastPage
        binding.ivStepFinishStep3.isVisible = isLastPage
        if (isLastPage) binding.layoutBannerNative.isVisible = true
    }
}
