/*
 * Shows the result of a file scan. The message is either the supplied empty-scan text or a
 * per-file-type message with the found count enlarged, bolded and coloured, and the OK button
 * shows an interstitial and pops back. The view model is shared with the parent fragment. Ad work
 * is split across lifecycle hooks: logScreenEvents requests ads, loadAds asks for the banner, and
 * observeViewModels reacts to load results by inserting the banner view or opening a full-screen
 * native-ad activity. Window insets become padding on the root and are then consumed.
 */
package scancomplete

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels

import app.background.BaseFragment
import viewbinding.viewBinding
import app.click.DebouncedClick
import app.consent.AdEvent
import app.consent.Constants
import app.consent.NativeFullActivity
import app.consent.loadBanner
import app.consent.loadInterstitial
import app.consent.preloadAd
import app.consent.showBanner
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import extensions.collectEvent as collectOnLifecycle
import app.recovery.PreviewViewModel
import app.resources.ColorIds
import com.elnetra.android.R

import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import com.elnetra.featuremain.databinding.FragmentScanCompleteBinding
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt pairs this class with the generated Hilt_ScanCompleteFragment, which extends BaseFragment,
 * so the fragment gets BaseFragment's behaviour plus injection; the constructor passes the layout
 * id up to it.
 */
@AndroidEntryPoint(BaseFragment::class)
class ScanCompleteFragment :
    Hilt_ScanCompleteFragment(R.layout.fragment_scan_complete, 0) {

    /**
     * bind attaches to the view already inflated from the layout rather than inflating a new one.
     */
    override val binding: FragmentScanCompleteBinding by viewBinding(FragmentScanCompleteBinding::bind)
    /**
     * numberOfFileFound decides which message setupViews builds: zero shows messageScanEmpty,
     * anything else formats a string chosen by fileType.
     */
    var numberOfFileFound: Long by FragmentArgumentDelegate()
    var messageScanEmpty: String by FragmentArgumentDelegate()
    var fileType: FileType by FragmentArgumentDelegate()

    override val screen: Screen = Screen.ScanComplete

    /**
     * Holds the banner currently attached to the root so that a later load can replace it instead
     * of adding a second one.
     */
    private var bannerView: View? = null

    /**
     * Scoped to the parent fragment, so this screen shares that fragment's PreviewViewModel
     * instance; requireParentFragment throws if this fragment is not nested.
     */
    override val viewModel: PreviewViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun observeViewModels() {
        // Keeps the base class's observers before adding the two ad collectors.
        super.observeViewModels()
        // Banner events: only AdLoaded changes the UI, and failures and other events are ignored.
        collectOnLifecycle(admobManager.events) {
            when (it) {
                is AdEvent.AdLoaded -> {
                    // A previously added ad view is removed, then the loaded ad view is added
                    // alongside the screen's content.
                    bannerView?.let { old -> binding.root.removeView(old) }
                    binding.root.addView(it.ad)
                    bannerView = it.ad
                }
                is AdEvent.AdLoadFailed -> {
                }
                else -> {}
            }
        }

        // Either outcome opens NativeFullActivity. DEL is true in both, and only DELAY differs:
        // false when the ad loaded, true when it failed.
        collectOnLifecycle(admobManager.fullScreenEvents) {
            when (it) {
                is AdEvent.AdLoaded ->
                    requireActivity().startActivity(
                        Intent(requireActivity(), NativeFullActivity::class.java).apply {
                            putExtras(
                                bundleOf(
                                    Constants.DELAY to false,
                                    Constants.DEL to true
                                )
                            )
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    )

                is AdEvent.AdLoadFailed ->
                    requireActivity().startActivity(
                        Intent(requireActivity(), NativeFullActivity::class.java).apply {
                            putExtras(
                                bundleOf(
                                    Constants.DEL to true,
                                    Constants.DELAY to true
                                )
                            )
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    )
                else -> {}
            }
        }

    }

    /**
     * Shows the interstitial requested under this placement in logScreenEvents, then calls
     * popBackStack as soon as showInterstitial returns.
     */
    fun onOkClicked() {
        admobManager.showInterstitial(requireActivity(), "action_ok_in_scan_complete")
        // OK closes this screen, back to the albums it found.
        popBackStack()
    }


    override fun setupViews() {
        binding.tvMessage.apply {
            // With zero files the caller-supplied empty message is shown as is, with no
            // highlighting.
            if (numberOfFileFound == 0L) {
                setText(messageScanEmpty)
            } else {
                val context = requireContext()
                // PhotoType and VideoType get their own strings, and any other FileType falls back
                // to the generic message.
                val formatString = when(fileType) {
                    PhotoType -> context.getString(R.string.r_scan_msg_photo)
                    VideoType -> context.getString(R.string.r_scan_msg_video)
                    else -> context.getString(R.string.r_scan_msg_other)
                }
                // The count is substituted into the pattern; for example, a pattern like "Found %d
                // photos" with 12 gives "Found 12 photos".
                val content = formatString.format(numberOfFileFound)
                // Highlight the file count inside the message
                val textToHighLight = numberOfFileFound.toString()
                // indexOf takes the first occurrence of the digits. In "Found 12 photos",
                // startIndex is 6 and endIndex is 8. If the digits do not appear as written,
                // startIndex is -1 and the plain text is shown.
                val startIndex = content.indexOf(textToHighLight)
                val endIndex = startIndex + textToHighLight.length
                val spannableString = SpannableString(content)
                // Three spans cover the same range: 1.5x size, bold and the primary colour.
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the styling.
                if (startIndex >= 0) {
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    spannableString.setSpan(
                        RelativeSizeSpan(1.5f),
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    spannableString.setSpan(
                        boldSpan,
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    val colorSpan = ForegroundColorSpan(requireContext().getColor(ColorIds.colorPrimary))
                    spannableString.setSpan(
                        colorSpan, startIndex, endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                setText(spannableString)
            }
        }
        DebouncedClick.of(binding.tvOk).onClick {
            onOkClicked()
        }
        setOkText()
    }

    /**
     * Requests ads ahead of use: the banner, the interstitial that onOkClicked shows, a second
     * interstitial for another placement, and a preload for another placement.
     */
    override fun logScreenEvents() {
        admobManager.loadBanner(requireActivity(), "anchored_scan_complete")
        admobManager.loadInterstitial(requireActivity(), "action_ok_in_scan_complete")
        admobManager.loadInterstitial(requireActivity(), "action_back_in_album_detail")
        admobManager.preloadAd(requireActivity(), "anchored_recovery_album_bottom")
    }

    fun setOkText() {
        binding.tvOk.text = getString(R.string.all_okey)
    }

    /**
     * The banner view itself is attached only when admobManager.events emits AdLoaded in
     * observeViewModels.
     */
    override fun loadAds() {
        admobManager.showBanner(requireActivity(), "anchored_scan_complete")
    }

    /**
     * The system bar, keyboard and cutout insets are combined by taking the larger value on each
     * side and applied as root padding. Returning CONSUMED stops child views from receiving the
     * insets, so they do not pad again.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout()
        )
        binding.root.updatePadding(
            left = insets.left,
            top = insets.top,
            right = insets.right,
            bottom = insets.bottom
        )
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * This empty companion object lets extension functions be declared on
     * ScanCompleteFragment.Companion.
     */
    companion object
}
