package com.elnetra.featurefirst.intro

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.elnetra.featurefirst.introv2.IntroV2Page1Fragment
import com.elnetra.featurefirst.introv2.IntroV2Page2Fragment
import com.elnetra.featurefirst.introv2.IntroV2Page3Fragment

/**
 * The three pages of intro v1: the intro pages whose router is the v1 activity's IntroViewModel,
 * with no ad pages between them (v1 shows its native ad under the pager).
 */
class IntroPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> IntroV2Page1Fragment()
        1 -> IntroV2Page2Fragment()
        else -> IntroV2Page3Fragment()
    }
}
