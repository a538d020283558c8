/*
 * Base for the in-app purchase screen. It draws the background and underlined legal links, starts
 * the billing connection, and asks for product details. It listens to plan, purchase, connection,
 * product and interstitial streams through SubscriptionStateCollector objects told apart by index,
 * and routes clicks to SubscriptionClickHandler objects the same way. From onCreate to onDestroy
 * it holds the process-wide AppOpenManager.isEnabled flag true. Back shows the
 * "action_back_in_iap" interstitial that loadAds preloads.
 */
package app.subscription

import adhelpers.LifecycleScopeProvider
import app.consent.AppOpenManager
import app.analytics2.AnalyticsTrackerImpl
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import billing.BillingManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.play.core.integrity.r_2
import com.elnetra.featuremain.R
import com.elnetra.featuremain.ui.MainViewModel
import com.elnetra.featuremain.databinding.FragmentSubscriptionBinding
import fragments.FragmentExt
import app.coroutines.BaseIntroFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import remoteconfig.RemoteConfigRepository
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.referrer.ViewExt

abstract class BaseSubscriptionFragment :
    BaseIntroFragment(
        R.layout.fragment_subscription,
        11
    ) {

    @JvmField
    var isTextViewClicked = false

    /**
     * Shared with the host activity, unlike viewModel, which belongs to this fragment alone.
     */
    internal val screenViewModel: MainViewModel by activityViewModels()
    val enableBackPress: Boolean = true
    override val binding: FragmentSubscriptionBinding by r_2.viewBinding { FragmentSubscriptionBinding.bind(it.requireView()) }
    private var isFromCompleteScreen: Boolean by FragmentArgumentDelegate()
    override val viewModel: SubscriptionViewModel by viewModels()
    override val screen: Screen = Screen.None

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here and cleared in onDestroy, so the flag spans the fragment's whole life, not only
        // while it is visible.
        AppOpenManager.isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppOpenManager.isEnabled = false
    }

    override fun observeViewModels() {
        super.observeViewModels()
        with(viewModel) {
            // Runs on the IO dispatcher in viewModelScope. It is tied to the view model's life,
            // not this fragment's view.
            viewModelScope.launch(Dispatchers.IO) {
                (billingManager as BillingManager).queryProductDetails()
            }

            // Collector indices map each stream: 0 plan reload, 1 purchase state, 2 package state.
            // The collectors below add 3 connection, 4 product details and 5 interstitial.
            r_2.collectStateWhenStarted(this@BaseSubscriptionFragment, reloadSubscriptionPlanQuery, SubscriptionStateCollector(this@BaseSubscriptionFragment, 0))
            r_2.collectWhenStarted(this@BaseSubscriptionFragment, (billingManager as BillingManager).purchaseState, SubscriptionStateCollector(this@BaseSubscriptionFragment, 1))
            r_2.collectWhenStarted(this@BaseSubscriptionFragment, subscriptionPackageState, SubscriptionStateCollector(this@BaseSubscriptionFragment, 2))
        }
        r_2.collectWhenStarted(this, (viewModel.billingManager as BillingManager).billingConnectionState, SubscriptionStateCollector(this, 3))
        r_2.collectWhenStarted(this, (viewModel.billingManager as BillingManager).productDetailsState, SubscriptionStateCollector(this, 4))
        r_2.collectWhenStarted(this, actionHandler.interstitialState, SubscriptionStateCollector(this, 5))
    }

    override fun loadAds() {
        actionHandler.preloadInterstitial(requireActivity(), "action_back_in_iap")
    }

    override fun setupViews() {
        // Glide keeps the background in memory and on disk, crops it to fill backgroundIv, and
        // cross-fades it in.
        Glide.with(this)
            .load(R.drawable.bg_iap_screen)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.backgroundIv)

        val spannable = SpannableString(getString(R.string.all_term_of_use))
        // The span runs from 0 to the string's length, so the whole link text is underlined. Flag
        // 0 is the default span mode.
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
        binding.tvTermsOfUse.text = spannable

        val spannable1 = SpannableString(getString(R.string.item_privacy_policy))
        spannable1.setSpan(UnderlineSpan(), 0, spannable1.length, 0)
        binding.tvPrivacyPolicy.text = spannable1

        FragmentExt.launchOnStarted(this) {
            (viewModel.billingManager as BillingManager).startConnection()
        }

        // Click indices: 0 privacy policy, 1 close, 2 weekly plan title, 3 terms of use.
        ViewExt.clickWithDebounce(binding.ivClose, SubscriptionClickHandler(this, 1))

        with(binding) {
            ViewExt.clickWithDebounce(tvSub1WeekTitle, SubscriptionClickHandler(this@BaseSubscriptionFragment, 2))
            ViewExt.clickWithDebounce(tvTermsOfUse, SubscriptionClickHandler(this@BaseSubscriptionFragment, 3))
            ViewExt.clickWithDebounce(tvPrivacyPolicy, SubscriptionClickHandler(this@BaseSubscriptionFragment, 0))
        }

        (analyticsManager as AnalyticsTrackerImpl).logEvent(
            "iap_screen_open",
            mapOf("sku" to (remoteConfig as RemoteConfigRepository).currentConfig().skuSub)
        )
    }

    override fun onBackPressed() {
        // Back does not pop the screen here. It only asks for the interstitial placement preloaded
        // in loadAds.
        LifecycleScopeProvider.showInterstitial(actionHandler, requireActivity(), "action_back_in_iap")
    }
}
