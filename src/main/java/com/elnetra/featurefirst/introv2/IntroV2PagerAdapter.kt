package com.elnetra.featurefirst.introv2

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pages of intro v2 in order: 1, 2 and 3 are the content pages; a value over 100 is a
 * full-screen native ad page for the configured position value - 100 ([positions] as the config
 * gives them).
 */
class IntroV2PagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val positions: List<Int>,
    val pages: List<Int>,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment = when (val page = pages[position]) {
        1 -> IntroV2Page1Fragment()
        2 -> IntroV2Page2Fragment()
        3 -> IntroV2Page3Fragment()
        else -> IntroV2NativeFullAdFragment().apply {
            arguments = bundleOf("introductionPosition" to page - 100, "pagePosition" to position)
        }
    }
}
