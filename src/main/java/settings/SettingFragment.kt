/*
 * Settings screen that shows or hides its rows from the user's pro and subscription state and the
 * remote IAP config. Clicks go to navigation, web links, the privacy options dialog and the
 * subscription manager. setupViews sets every row's visibility once. onResume refreshes only the
 * rate and share rows, and each subscriptionState emission re-reads the subscription rows. A
 * banner ad is shown when the banner flow reports a load, and system insets are applied as
 * padding.
 */
package settings

import android.util.Log
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import ads2.AdHolder
import app.background.BaseFragment
import app.fragment.Screen
import app.referrer.setOnClick
import app.referrer.setVisible
import billing.BillingManager
import com.android.billingclient.api.BillingClient
import com.elnetra.featuremain.R
import com.elnetra.featuremain.databinding.FragmentSettingBinding
import com.elnetra.featuremain.ui.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.map

@AndroidEntryPoint(BaseFragment::class)
class SettingFragment : Hilt_SettingFragment(
    R.layout.fragment_setting, 0
) {
    /**
     * Hilt injects this field, so it must not be read before injection has run.
     */
    @Inject
    lateinit var billingManager: BillingManager

    /**
     * activityViewModels makes this fragment share the MainViewModel instance owned by the host
     * activity.
     */
    override val viewModel by activityViewModels<MainViewModel>()

    override val binding by viewBinding(FragmentSettingBinding::bind)

    override fun setupViews() {
        binding.toolbar.tvTitle.setText(R.string.main_settings)
        updateVisibility()
    }

    fun updateVisibility() {
        // Pro users do not see the rate and share rows.
        binding.tvRateApp.setVisible(!userState.isPro())
        binding.lineRate.setVisible(!userState.isPro())
        binding.tvShareApp.setVisible(!userState.isPro())
        // The EU consent row needs both conditions: privacy options are required and the user is
        // not subscribed.
        binding.tvEuConsent.setVisible(actionHandler.isPrivacyOptionsRequired() && !userState.isSubscribed())
        binding.lineEuConsent.setVisible(actionHandler.isPrivacyOptionsRequired() && !userState.isSubscribed())
        binding.tvTermsOfUse.setVisible(userState.isSubscribed() || remoteConfig.getIapConfig().enabled)
        // This line reads the visibility set just above, so it must stay after the tvTermsOfUse
        // line.
        binding.lineTermsOfUse.setVisible(binding.tvTermsOfUse.visibility == View.VISIBLE)
        binding.layoutPremium.layoutBannerPremium.setVisible(!userState.isSubscribed() && remoteConfig.getIapConfig().enabled)
        binding.tvManagerSubscriptions.setVisible(userState.isSubscribed())
    }

    override fun onResume() {
        super.onResume()
        // Pro state is read again on every resume, but only for these three rows.
        binding.tvRateApp.setVisible(!userState.isPro())
        binding.lineRate.setVisible(!userState.isPro())
        binding.tvShareApp.setVisible(!userState.isPro())
    }

    override val screen: Screen
        get() = Screen.SETTING

    override fun observeViewModels() {
        super.observeViewModels()
        // AdHolder.Loaded is mapped to OnPreloadSuccess, so both values reach the same branch.
        // Every other event is ignored.
        observe(actionHandler.bannerEventsFlow.map { if (it is AdHolder.Loaded) AdsLoadEvent.OnPreloadSuccess else it }) { event ->
            when (event) {
                AdsLoadEvent.OnPreloadSuccess -> {
                    logDebug(Log.INFO) { "Preload admob banner size successful" }
                    showBannerAd(
                        binding.layoutAds.childContainer,
                        binding.layoutAds.root.findViewById(R.id.view_color)
                    )
                }
                else -> Unit
            }
        }
        observe(billingManager.subscriptionState) {
            // The emitted value itself is unused; state is read from userState again. Unlike
            // updateVisibility, the manage-subscriptions row is also shown when IAP is disabled.
            if (userState.isSubscribed() || !remoteConfig.getIapConfig().enabled) {
                binding.tvManagerSubscriptions.setVisible(true)
            } else {
                binding.tvManagerSubscriptions.setVisible(false)
            }
            binding.layoutPremium.layoutBannerPremium.setVisible(
                !userState.isSubscribed() && remoteConfig.getIapConfig().enabled
            )
        }
    }

    override fun setupListeners() {
        // Both the back arrow and the title text act as back.
        binding.toolbar.ivLeft setOnClick { onBackPressed() }
        binding.toolbar.tvTitle setOnClick { onBackPressed() }
        binding.tvRateApp setOnClick {
            openRateApp(packageManager = requireContext().packageManager)
        }
        binding.tvShareApp setOnClick { openShareApp() }
        binding.tvPrivacyPolicy setOnClick {
            openUrlInCustomTab(activity = requireActivity(), url = AppConfig.PRIVACY_POLICY)
        }
        binding.tvTermsOfUse setOnClick {
            openUrlInCustomTab(activity = requireActivity(), url = AppConfig.TERMS_OF_USE)
        }
        binding.tvChangeLanguage setOnClick {
            navigateTo(SettingFragmentDirections.actionSettingFragmentToLanguageFragment())
        }
        binding.tvEuConsent setOnClick {
            actionHandler.showPrivacyOptions(requireActivity())
        }
        binding.layoutPremium.layoutBannerPremium setOnClick {
            // Screen.SCR_23 is passed along with the IAP navigation action.
            navigateTo(SettingFragmentDirections.actionSettingsFragmentToIapFragment(), Screen.SCR_23)
        }
        binding.tvManagerSubscriptions setOnClick {
            requireActivity().openSubscriptions(skuType = BillingClient.SkuType.SUBS)
        }
    }

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Bars, caption bar, keyboard, cutout and system overlays are combined, so the largest
        // edge of any of them applies.
        val insets = windowInsets.getInsets(
            WindowInsetsCompat.Type.statusBars() or
                WindowInsetsCompat.Type.navigationBars() or
                WindowInsetsCompat.Type.captionBar() or
                WindowInsetsCompat.Type.ime() or
                WindowInsetsCompat.Type.displayCutout() or
                WindowInsetsCompat.Type.systemOverlays()
        )
        // The top inset pads the toolbar content and the root keeps its own top padding. For
        // example, a 24px status bar and a 48px navigation bar give a toolbar top of 24 and a root
        // bottom of 48.
        binding.toolbar.setContentPadding(0, insets.top, 0, 0)
        binding.root.setPadding(
            insets.left,
            binding.root.paddingTop,
            insets.right,
            insets.bottom
        )
        // The insets are reported as consumed, so child views do not receive them again.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * The string passed as location labels the bottom-sheet banner shown for this screen.
     */
    override fun loadAds() {
        BannerBottomSheetDialog.show(
            actionHandler = actionHandler,
            activity = requireActivity(),
            location = "anchored_setting_bottom"
        )
    }
}
