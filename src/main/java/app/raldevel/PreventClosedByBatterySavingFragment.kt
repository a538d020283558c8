/*
 * Shows one battery-saving guide step, chosen by PelriTixStepTail, inside layoutConfig, and opens
 * the matching system settings page when its step views are tapped. setupViews picks the step,
 * inflates its layout and wires the top and bottom actions through handleEvent; with no step it
 * navigates back instead. onResume rereads whether the app is exempt from battery optimisation and
 * marks that step's view done or not. Ad events from the banner and interstitial flows both go to
 * onAdEvent, which reloads the ads after each Loaded event.
 */
package app.raldevel

import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import app.background.BaseFragment
import app.fragment.Screen
import app.referrer.safeClick
import com.elnetra.android.R
import app.raldevel.step.OpenAppSettingsEvent
import app.raldevel.step.OpenBatteryOptimizationEvent
import app.raldevel.step.OpenBatterySettingsEvent
import app.raldevel.step.OpenPrivacySettingsEvent
import app.raldevel.step.PelriTixEvent
import app.raldevel.step.PelriTixStepTail
import app.util.batteryOptimizationIntent
import app.util.batterySettingsIntent
import com.google.android.play.core.integrity.r_2
import com.elnetra.pelritix.customview.PelriTixCommonStepView
import com.elnetra.pelritix.databinding.FragmentPelriTixPreventClosedByBatterySavingBinding
import ads2.AdHolder
import dagger.hilt.android.AndroidEntryPoint
import pelritix.PreventClosedViewModel

@AndroidEntryPoint(BaseFragment::class)
class PreventClosedByBatterySavingFragment :
    Hilt_PreventClosedByBatterySavingFragment(R.layout.fragment_service_guide_prevent_closed_by_battery_saving, 14) {
    /**
     * viewModels scopes this model to the fragment itself, unlike the activity-shared models of
     * the storage screen.
     */
    private val preventClosedViewModel by viewModels<PreventClosedViewModel>()
    override val viewModel: PreventClosedViewModel get() {
        return preventClosedViewModel
    }

    private val currentScreen = Screen.PREVENT_CLOSED
    override val screen: Screen get() {
        return currentScreen
    }

    override val binding: FragmentPelriTixPreventClosedByBatterySavingBinding
        by r_2.viewBinding(FragmentPelriTixPreventClosedByBatterySavingBinding::bind)

    override fun observeViewModels() {
        super.observeViewModels()
        // Both flows feed one handler, so a Loaded event from either reloads both the inline ad
        // and the interstitial.
        r_2.collectWhenStarted(this, adManager().bannerEventsFlow) { event -> onAdEvent(event) }
        r_2.collectWhenStarted(this, adManager().interstitialEventsFlow) { event -> onAdEvent(event) }
    }

    /**
     * Each action starts one system screen; the general and privacy settings intents carry
     * FLAG_ACTIVITY_NEW_TASK, while the battery intents come ready-made from the util helpers.
     */
    fun handleEvent(event: PelriTixEvent) {
        when (event) {
            is OpenAppSettingsEvent -> {
                requireActivity().startActivity(Intent().apply {
                    action = Settings.ACTION_SETTINGS
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }

            is OpenBatterySettingsEvent -> {
                requireActivity().startActivity(requireActivity().batterySettingsIntent())
            }

            is OpenPrivacySettingsEvent -> {
                requireActivity().startActivity(Intent().apply {
                    action = Settings.ACTION_PRIVACY_SETTINGS
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
            // NoOp starts nothing; setupViews never wires a click for it.
            PelriTixEvent.NoOp -> {}
            is OpenBatteryOptimizationEvent -> {
                requireActivity().startActivity(requireActivity().batteryOptimizationIntent())
            }
        }
    }

    override fun setupViews() {
        with(binding) {
            binding.layoutToolbar.binding.ivLeft.safeClick {
                navigateBack()
            }
            // With no step for the current tail there is nothing to show, so the fragment leaves
            // and returns before anything is inflated or added.
            val config = PelriTixStepTail.getStepByTail()
                ?: run {
                    navigateBack()
                    return
                }
            // Inflated with a null parent, so the layout_ attributes on the step's root are
            // dropped and addView later gives it layoutConfig's default params.
            val view = LayoutInflater.from(requireContext()).inflate(config.layoutId(), null)
            val topAction = config.topAction()
            if (topAction != PelriTixEvent.NoOp) {
                // The !! makes a step layout that lacks the action's view id fail here with a
                // NullPointerException instead of silently losing the button.
                view.findViewById<PelriTixCommonStepView>(topAction.viewId())!!
                    .safeClick {
                        handleEvent(topAction)
                    }
            }
            val bottomAction = config.bottomAction()
            if (bottomAction != PelriTixEvent.NoOp) {
                view.findViewById<PelriTixCommonStepView>(bottomAction.viewId())!!
                    .safeClick {
                        handleEvent(bottomAction)
                    }
            }
            layoutConfig.addView(view)
        }
    }

    /** Back from the system page: the battery-optimisation step shows whether the app is left out now. */
    override fun onResume() {
        super.onResume()
        // Read on every resume, so a change made on the system page shows up as soon as the user
        // returns; the check is for this app's own package.
        val ignored = requireContext().getSystemService(PowerManager::class.java)
            .isIgnoringBatteryOptimizations(requireContext().packageName)
        // With ?. nothing happens when the shown step has no view under this id or setupViews
        // returned before adding a step.
        binding.layoutConfig.findViewById<PelriTixCommonStepView>(OpenBatteryOptimizationEvent.viewId())?.setDone(ignored)
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val systemWindowInsets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout()
        )
        // The toolbar takes only the top inset and the root the other three, so toolbar content
        // sits below the status bar while the root keeps clear of sides, keyboard and cutout;
        // CONSUMED stops these insets reaching child views.
        binding.layoutToolbar.setContentPadding(0, systemWindowInsets.top, 0, 0)
        binding.root.updatePadding(
            left = systemWindowInsets.left,
            right = systemWindowInsets.right,
            bottom = systemWindowInsets.bottom
        )
        return WindowInsetsCompat.CONSUMED
    }

    override fun loadAds() {
        // The inline slot is preloaded and the interstitial for leaving a guide step loaded;
        // onAdEvent calls this again after every Loaded event.
        adManager().preloadAd(requireActivity(), "service_guide_inline")
        adManager().loadInterstitial(requireActivity(), "back_from_service_guide_step")
    }

    /** A loaded inline ad or a shown interstitial was used: ask again for the next one. */
    private fun onAdEvent(event: AdHolder) {
        if (event is AdHolder.Loaded) loadAds()
    }
}
