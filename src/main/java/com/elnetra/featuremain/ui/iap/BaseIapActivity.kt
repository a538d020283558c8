/*
 * Runs a subscription paywall that loads products, shows the weekly price and selection state on
 * one purchase button, and starts a purchase when that button is tapped. Several flows are
 * collected on the lifecycle scope. The screen finishes either when a purchase succeeds or when an
 * interstitial ad is dismissed. Back and the close button, which appears only after a delay, first
 * pop any fragment and otherwise show that interstitial, and its dismissal in turn ends the
 * screen.
 */
package com.elnetra.featuremain.ui.iap

import app.consent.AppOpenManager
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import billing.BillingManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.elnetra.base.ui.BaseActivity
import com.elnetra.featuremain.R
import com.elnetra.featuremain.databinding.FragmentSubscriptionBinding
import dagger.hilt.android.AndroidEntryPoint
import app.referrer.setOnSafeClickListener as debounceClickScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.subscription.SubscriptionViewModel
import viewbinding.viewBinding

@AndroidEntryPoint(BaseActivity::class)
open class BaseIapActivity :
    Hilt_BaseIapActivity<SubscriptionViewModel, FragmentSubscriptionBinding>(R.layout.fragment_subscription) {
    final override val viewModel: SubscriptionViewModel by viewModels()
    final override val isInsetsEnabled = true
    /**
     * Binds to the existing root_iap view instead of inflating one, so that view must already be
     * on screen when the binding is first read.
     */
    final override val binding: FragmentSubscriptionBinding by viewBinding {
        FragmentSubscriptionBinding.bind(it.findViewById(R.id.root_iap))
    }
    /**
     * It has the same type and default key in the same activity store as viewModel, so it resolves
     * to the same instance.
     */
    private val iapViewModel: SubscriptionViewModel by viewModels()

    final override fun observeFlows() {
        super.observeFlows()
        // Product loading runs on the ViewModel's own scope with the IO dispatcher, so it outlives
        // a configuration change that cancels lifecycleScope.
        iapViewModel.viewModelScope.launch(Dispatchers.IO) {
            iapViewModel.fetchProducts()
        }
        lifecycleScope.launch {
            iapViewModel.productSelection.collect { binding.tvSub1WeekTitle.isSelected = it }
        }
        // Assumes the repository is a BillingManager in order to reach its readiness and
        // purchase-result flows.
        val billingManager = iapViewModel.billingRepository as BillingManager
        lifecycleScope.launch {
            // The purchase button stays disabled until billing reports that it is ready.
            billingManager.billingReady.collect { binding.tvSub1WeekTitle.isEnabled = it }
        }
        lifecycleScope.launch {
            iapViewModel.weeklyPrice.collect { binding.tvSub1WeekTitle.text = it }
        }
        lifecycleScope.launch {
            billingManager.purchaseResult.collect { if (it) finish() }
        }
        lifecycleScope.launch {
            // Together with handleBackPressed, this closes the screen once the back interstitial
            // is dismissed.
            adManager.interstitialDismissed.collect { if (it) finish() }
        }
    }

    final override fun setupViews() {
        Glide.with(this).load(R.drawable.bg_iap_screen)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop().transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.backgroundIv)
        binding.tvTermsOfUse.apply {
            val termsOfUse = getString(R.string.all_term_of_use)
            // The underline covers the whole text, from index 0 to its length.
            text = SpannableString(termsOfUse).apply { setSpan(UnderlineSpan(), 0, termsOfUse.length, 0) }
        }
        binding.tvPrivacyPolicy.apply {
            val privacyPolicy = getString(R.string.item_privacy_policy)
            text = SpannableString(privacyPolicy).apply { setSpan(UnderlineSpan(), 0, privacyPolicy.length, 0) }
        }
        lifecycleScope.launch {
            // The close button is revealed after 4000 ms, and the coroutine is cancelled if the
            // activity is destroyed first.
            delay(4000)
            binding.ivClose.isVisible = true
        }
        binding.ivClose.debounceClickScope { handleBackPressed() }
        binding.run {
            tvSub1WeekTitle.debounceClickScope { iapViewModel.purchase(this@BaseIapActivity) }
            tvTermsOfUse.debounceClickScope { iapViewModel.openTermsOfUse(this@BaseIapActivity) }
            tvPrivacyPolicy.debounceClickScope { iapViewModel.openPrivacyPolicy(this@BaseIapActivity) }
        }
    }

    final override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // system bars (with overlays), IME and display cutout
        windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.systemOverlays() or
                WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.displayCutout()
        ).run {
            // The padding is the union of system bar, overlay, keyboard and cutout insets, and
            // returning CONSUMED keeps child views from applying them again.
            binding.layoutContent.updatePadding(
                left = this.left,
                top = this.top,
                right = this.right,
                bottom = this.bottom
            )
        }
        return WindowInsetsCompat.CONSUMED
    }

    final override fun loadAds() {
        // Preloads the interstitial under the same placement key that handleBackPressed shows.
        adManager.loadInterstitialIfNeed(this, "action_back_in_iap", false)
    }

    final override fun handleBackPressed() {
        // Fragments on the back stack are popped first, and only an empty stack leads to the ad.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        adManager.showAd(this, "action_back_in_iap")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The global AppOpenManager flag is on only while this screen exists and is reset in
        // onDestroy.
        AppOpenManager.isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppOpenManager.isEnabled = false
    }

}
