package tabs

import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elnetra.featuremain.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** Names the tabs of a pager; kind 24 is the restored files' (photos, videos, other files). */
class TabConfiguration(private val kind: Int, private val fragment: Fragment) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val title = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_restored_tab_layout, null) as TextView
        title.setText(
            when (position) {
                0 -> R.string.restored_tab_photos
                1 -> R.string.restored_tab_videos
                else -> R.string.restored_tab_files
            }
        )
        tab.customView = title
    }
}
