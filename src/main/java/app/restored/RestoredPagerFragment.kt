/*
 * Abstract fragment that shows restored files in a ViewPager2 with a linked tab layout, a toolbar
 * with back and delete-all actions, and ad slots. mainViewModel is scoped to the activity, while
 * viewModel and restoredViewModel are scoped to the parent fragment, so sibling fragments under
 * that parent see the same instances. setupViews uses targetScreen to pick the starting tab, and
 * observeViewModels routes each flow to its own RestoredPagerObservers instance. The page change
 * callback is active only between onResume and onPause.
 */
package app.restored

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.background.BaseFragment
import app.cleanup.MediaScanner
import app.consent.AdmobManager
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.referrer.onSingleClick
import app.referrer.show
import com.elnetra.android.R
import app.restored.host.RestoredHostViewModel
import com.google.android.material.tabs.TabLayoutMediator
import com.elnetra.featuremain.ui.MainEvent
import com.elnetra.featuremain.ui.MainViewModel
import com.google.android.play.core.integrity.r_2
import com.elnetra.featuremain.databinding.FragmentRestoredPagerBinding
import qk.k0_2
import tabs.TabConfiguration

abstract class RestoredPagerFragment :
    BaseFragment(R.layout.fragment_restored_pager, 4) {

    private val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * requireParentFragment throws if this fragment is not nested, so it must always be hosted
     * inside a parent fragment.
     */
    override val viewModel by viewModels<RestoredHostViewModel>(ownerProducer = { requireParentFragment() })
    val restoredViewModel by viewModels<MediaScanner>(ownerProducer = { requireParentFragment() })
    /**
     * Created once and reused, so onPause can unregister exactly the object that onResume
     * registered.
     */
    private val pageChangeCallback = RestoredPageChangeCallback(this)

    private val targetScreenHolder = FragmentArgumentDelegate<Screen>()

    /**
     * setupViews reads this to choose the tab the pager opens on.
     */
    var targetScreen: Screen by targetScreenHolder

    override val screen = Screen.RestoredPager

    override fun loadAds() {
        // The "action_back_in_restored_files" interstitial preloaded here is the one onBackPressed
        // asks to show.
        k0_2.loadAd(adsManager(), requireActivity(), "anchored_restored_bottom", 0, 12)
        k0_2.preloadNativeAd(adsManager(), requireActivity(), "anchored_view_detail_screenshot_inline", 0, 28)
        k0_2.preloadNativeAd(adsManager(), requireActivity(), "anchored_view_detail_bottom", 0, 28)
        k0_2.preloadInterstitial(adsManager(), requireActivity(), "action_delete")
        k0_2.preloadInterstitial(adsManager(), requireActivity(), "action_back_in_restored_files")
    }

    /**
     * The toolbar takes the top inset, and the root keeps its own top padding but takes the left,
     * right and bottom insets, so the status bar space is applied only once; including ime() lifts
     * the bottom edge above the keyboard.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Obtain system bars, IME (Keyboard), and Display Cutout insets
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.displayCutout())

        // Apply padding to the top bar
        binding.toolbar.setContentPadding(0, insets.top, 0, 0)

        // Update the padding of the view. This will also alter the size of the view.
        binding.root.setPadding(
            insets.left,
            binding.root.paddingTop,
            insets.right,
            insets.bottom
        )

        // Return CONSUMED if you don't want child views to receive these insets
        return WindowInsetsCompat.CONSUMED
    }

    override fun setupViews() {
        binding.toolbar.ivLeft.onSingleClick(RestoredPagerActions(this, 0))
        binding.toolbar.ivRight.setImageResource(R.drawable.ic_all_delete)
        binding.toolbar.ivRight.show()
        binding.toolbar.ivRight.onSingleClick(RestoredPagerActions(this, 1))
        // The adapter is tied to the view lifecycle, not the fragment lifecycle, so its child
        // pages follow the view being recreated.
        val adapter = RestoredFilePagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        binding.vpRestoredFiles.adapter = adapter
        // Pages within three positions of the current one stay created, so switching between
        // nearby tabs does not rebuild them.
        binding.vpRestoredFiles.offscreenPageLimit = 3
        // RecoveryMediaList and RestoreComplete open the second and third tab, any other the first
        val startedTab = when (targetScreen.ordinal) {
            Screen.RecoveryMediaList.ordinal -> 1
            Screen.RestoreComplete.ordinal -> 2
            else -> 0
        }
        viewModel.retryCount = startedTab
        setupTabs()
        // This runs after setupTabs so that the tabs already follow the pager; passing false jumps
        // straight to the page without animating through the pages in between.
        binding.vpRestoredFiles.setCurrentItem(startedTab, false)
    }

    open fun setupTabs() {
        // attach() must run after the pager adapter is set, because TabLayoutMediator throws
        // IllegalStateException when the ViewPager2 has no adapter.
        TabLayoutMediator(
            binding.tableLayout,
            binding.vpRestoredFiles,
            TabConfiguration(24, this)
        ).attach()
    }

    /**
     * The binding is made from requireView, so it can only be used while the fragment's view
     * exists.
     */
    override val binding: FragmentRestoredPagerBinding by r_2.viewBinding { fragment: RestoredPagerFragment ->
        FragmentRestoredPagerBinding.bind(fragment.requireView())
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // Each flow gets its own RestoredPagerObservers instance, told apart by its second
        // argument.
        r_2.collectWhenStarted(this, mainViewModel.photoStateFlow, RestoredPagerObservers(this, 3))
        r_2.collectStateWhenStarted(this, viewModel.loading, RestoredPagerObservers(this, 4))
        r_2.collectStateWhenStarted(this, restoredViewModel.recoveryDone, RestoredPagerObservers(this, 5))
        r_2.collectWhileAtLeast(this, restoredViewModel.restoreEvents, Lifecycle.State.STARTED, RestoredPagerObservers(this, 6))
        r_2.collectWhenStarted(this, adsManager().interstitialEventsFlow, RestoredPagerObservers(this, 7))
        r_2.collectWhileAtLeast(
            this,
            adsManager().bannerEventsFlow,
            Lifecycle.State.STARTED,
            RestoredPagerObservers(this, 8)
        )
    }

    /**
     * This override performs no navigation itself; it only requests the interstitial preloaded in
     * loadAds.
     */
    override fun onBackPressed() {
        adsManager()
            .showAd(
                requireActivity(),
                "action_back_in_restored_files",
            )
    }

    fun setupRestoreText() {
        // The delete-all button is dimmed and disabled while the restore message is shown.
        binding.toolbar.ivRight.alpha = 0.5F
        binding.toolbar.ivRight.isEnabled = false
        val format = getString(R.string.restore_msg_un_app)
        val appName = getString(R.string.app_name)
        // The app name is put into the format string, and the bold span below covers where it
        // first appears in the message.
        val message = String.format(format, appName)
        val builder = SpannableStringBuilder(message)
        builder.setSpan(
            TextAppearanceSpan(requireContext(), R.style.Body12Regular),
            0,
            message.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Emphasize the app name inside the message
        val start = message.indexOf(appName)
        // This span overlaps the regular span set over the whole message, so the app name shows in
        // Body16Bold and the rest stays in Body12Regular.
        builder.setSpan(
            TextAppearanceSpan(requireContext(), R.style.Body16Bold),
            start,
            start + appName.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.tvDesRestoreApp.text = builder
        // recoveryDone is reset after the message is built.
        restoredViewModel.setRecoveryDone(false)
    }

    override fun onPause() {
        super.onPause()
        binding.vpRestoredFiles.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onResume() {
        super.onResume()
        binding.vpRestoredFiles.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onDestroyView() {
        // The screen is reported as no longer visible before the base class tears down the view.
        mainViewModel.onEvent(MainEvent.ScreenVisible(false))
        super.onDestroyView()
    }
}
