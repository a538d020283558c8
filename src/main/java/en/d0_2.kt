package en

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.util.AutoClearedValue
import app.util2.TransitionType
import com.elnetra.android.R

/** Screen helpers shared by the base fragments and splash. */
object d0_2 {

    /**
     * Lets go of what a destroyed screen's views hold on to: the adapters of its lists and pagers
     * (an adapter keeps its views and, through them, the old screen).
     */
    fun releaseAdapters(root: ViewGroup) {
        root.children.forEach { child ->
            when (child) {
                is RecyclerView -> child.adapter = null
                is ViewPager2 -> child.adapter = null
            }
            if (child is ViewGroup) releaseAdapters(child)
        }
    }

    /**
     * Has the screen's root take the window insets again: an ad shown or removed over the activity
     * while the screen was away changes what is left for it.
     */
    fun reapplyInsets(root: ViewGroup, activity: Activity, adHandler: Any?) {
        if (!activity.isFinishing) ViewCompat.requestApplyInsets(root)
    }

    /** The animations of a screen coming in (and going back out) for [type]. */
    fun setTransitionAnimations(transaction: FragmentTransaction, type: TransitionType) {
        when (type) {
            TransitionType.DETAIL -> transaction.setCustomAnimations(
                R.anim.screen_slide_in_end, R.anim.screen_slide_out_start,
                R.anim.screen_slide_in_start, R.anim.screen_slide_out_end,
            )
            TransitionType.MODAL -> transaction.setCustomAnimations(
                R.anim.screen_slide_in_bottom, 0, 0, R.anim.screen_slide_out_bottom,
            )
        }
    }

    /** `by d0_2.autoCleared(this)`: a value that lives as long as the fragment's view. */
    fun <T : Any> autoCleared(fragment: Fragment): AutoClearedValue<T> = AutoClearedValue(fragment)
}
