/*
 * Renders one page of the message-recovery guide. newInstance stores a description string resource
 * and an isNoty flag as fragment arguments, and setupViews reads them back. It uses them to pick
 * the guide image and, when the flag is set, to show the two notification layouts. The view model
 * is taken from two fragment levels up rather than from this page's own parent.
 */
package onboarding2

import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import app.background.BaseFragment
import app.referrer.visible
import com.google.android.play.core.integrity.r_2
import en.loadImage
import com.elnetra.android.R
import com.elnetra.android.databinding.FragmentGuideMessageBinding
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.pellemex.MessageHostViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class GuideMessageFragment : Hilt_GuideMessageFragment(R.layout.fragment_guide_message, 22){
    override val binding: FragmentGuideMessageBinding by r_2.viewBinding(FragmentGuideMessageBinding::bind)
    /**
     * requireParentFragment is called twice, so this page must sit inside a fragment that itself
     * has a parent fragment, or it throws IllegalStateException.
     */
    override val viewModel: MessageHostViewModel by viewModels(ownerProducer = { requireParentFragment().requireParentFragment() })
    private var desResId: Int by FragmentArgumentDelegate()
    private var isNoty: Boolean by FragmentArgumentDelegate()
    override val screen: Screen
        get() = Screen.None

    companion object {
        fun newInstance(@StringRes desResId: Int, isNoty: Boolean) =
            GuideMessageFragment().apply {
                this.desResId = desResId
                this.isNoty = isNoty
            }
    }

    fun hasActionBar(): Boolean {
        return false
    }

    override fun setupViews() {
        // Nothing in the false branch hides the two notification layouts; they stay as the layout
        // file declares them.
        if (isNoty) {
            binding.layoutNotyWhatsapp.visible()
            binding.layoutNotyApp.visible()
            binding.ivGuideMessage.loadImage(R.drawable.ic_guide_1)
        } else {
            binding.ivGuideMessage.loadImage(R.drawable.ic_guide_2)
        }
        binding.tvDesc.text = getString(desResId)
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        return WindowInsetsCompat.CONSUMED
    }

}
