package qi

import android.view.View
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import app.background.BaseFragment
import app.fragment.Screen
import app.referrer.setOnClick
import com.elnetra.featuremain.R
import com.elnetra.featuremain.databinding.FragmentWebViewBinding
import com.elnetra.featuremain.ui.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

/** One web page (the privacy policy, the terms of use) with its title in the top bar. */
@AndroidEntryPoint(BaseFragment::class)
class WebViewFragment : Hilt_WebViewFragment(R.layout.fragment_web_view, 0) {

    override val binding: FragmentWebViewBinding by viewBinding(FragmentWebViewBinding::bind)
    override val viewModel: MainViewModel by activityViewModels()
    override val screen: Screen = Screen.None

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        binding.toolbar.setContentPadding(0, bars.top, 0, 0)
        view.setPadding(bars.left, 0, bars.right, bars.bottom)
        return WindowInsetsCompat.CONSUMED
    }

    override fun setupViews() {
        binding.toolbar.tvTitle.text = requireArguments().getString(KEY_TITLE)
        // Links on the page open here too, not in another app.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.loadUrl(requireArguments().getString(KEY_URL).orEmpty())
    }

    override fun setupListeners() {
        binding.toolbar.ivLeft setOnClick { onBackPressed() }
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_URL = "url"

        fun newInstance(title: String, url: String) =
            WebViewFragment().apply { arguments = bundleOf(KEY_TITLE to title, KEY_URL to url) }
    }
}
