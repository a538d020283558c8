package com.elnetra.featurefirst.introv3

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pages of intro v3 in order: 1, 2 and 3 are the content pages; a value over 100 is a
 * full-screen native ad page for the configured position value - 100 ([positions] as the config
 * gives them).
 */
class IntroV3PagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val positions: List<Int>,
    val items: List<Int>,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment = when (val item = items[position]) {
        1 -> IntroV3Page1Fragment()
        2 -> IntroV3Page2Fragment()
        3 -> IntroV3Page3Fragment()
        else -> IntroV3NativeFullAdFragment().apply {
            arguments = bundleOf("introductionPosition" to item - 100, "pagePosition" to position)
        }
    }
}
