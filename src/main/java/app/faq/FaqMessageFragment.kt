/*
 * Shows a FAQ message screen with a banner image and a text in which the app name is set in bold.
 * Back, the header's left icon and the done button all leave it through popBackStack. The view
 * binding, view model and screen key are supplied through overrides, while setupViews builds the
 * content and setupListeners wires the clicks.
 */
package app.faq

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import app.activity.PreventLeaveViewModel
import app.background.BaseFragment
import app.fragment.Screen
import com.elnetra.android.R
import com.google.android.play.core.integrity.r_2
import com.elnetra.featuremain.databinding.FragmentFaqMessageBinding
import en.loadImage
import pelritix.PreventClosedViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class FaqMessageFragment : Hilt_FaqMessageFragment(R.layout.fragment_faq_message, 20) {

    override val binding: FragmentFaqMessageBinding by r_2.viewBinding(FragmentFaqMessageBinding::bind)

    override val viewModel: PreventLeaveViewModel by viewModels<PreventClosedViewModel>()

    override val screen: Screen = Screen.FAQMessages

    override fun setupViews() {
        binding.ivBanner.loadImage(R.drawable.banner_faq_message)

        // Puts the app name in bold in place of the first "%s" of the message
        var template = getString(R.string.faq_message_was_delete)
        val appName = getString(R.string.app_name).trim()
        val builder = SpannableStringBuilder()
        // Example: "Removed from %s." becomes "Removed from " plus the bold name plus "."; with no
        // "%s" the text is shown unchanged, and only the first "%s" is replaced.
        val index = template.indexOf("%s")
        if (index != -1) {
            builder.append(template.substring(0, index))
            val span = StyleSpan(Typeface.BOLD)
            val start = builder.length
            builder.append(appName)
            // The span covers exactly the appended name, from its recorded start offset to the
            // builder's current length.
            builder.setSpan(span, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // Adding 2 skips the two characters of "%s", so the rest of the text follows the name.
            template = template.substring(index + 2)
        }
        builder.append(template)
        binding.tvDelete.text = SpannedString(builder)
    }

    override fun setupListeners() {
        binding.includeHeader.ivLeft.setOnClickListener { popBackStack() }
        binding.btnDone.setOnClickListener { popBackStack() }
    }

    // Back closes the FAQ as its buttons do, over whichever screen opened it.
    override fun onBackPressed() = popBackStack()

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // The larger of the cutout and system-bar insets on each side becomes the root's padding,
        // and CONSUMED stops the insets reaching child views.
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout()
                or WindowInsetsCompat.Type.systemBars())
        binding.root.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        return WindowInsetsCompat.CONSUMED
    }

    companion object
}
