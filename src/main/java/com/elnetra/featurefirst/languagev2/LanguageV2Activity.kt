/*
 * Lets the user pick an app language from a grouped list and apply it, then either closes or moves
 * on to an introduction or main screen. setupViews wires the back control and the three save
 * controls, styles the save control from the remote language screen config, and fills the adapter
 * through refreshLanguages, which puts the saved language first and device languages next. Tapping
 * an item enables the save controls, and onContinueClicked takes the selected item from the
 * adapter's current list, stores and applies its code, and routes on the onboarding extras and the
 * intro page count. While BaseApp.isLanguageApplied is false, loadAds requests this screen's ads
 * and preloads those of the following introduction, and onAdLoaded reveals the backup save button.
 */
package com.elnetra.featurefirst.languagev2

import android.content.res.ColorStateList
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import ads2.AdHolder
import app.ads.hideAdAnchor
import app.ads.loadAd
import app.ads.loadAndShowAd
import app.ads.requestInterstitial
import tracking.logEvent as logTrackingAnalytics
import app.delegate.autoCleared
import app.fragment.Screen
import app.lifecycle.launchAndRepeatWithViewLifecycle
import app.navigation.MainNavigator
import app.recyclerview.GridSpacingItemDecoration
import app.referrer.gone
import app.referrer.onClick
import app.referrer.visible
import com.elnetra.android.R
import ext.hideSystemUi as hideSystemBars
import viewbinding.viewBinding
import app.util2.getAppLanguage
import com.elnetra.base.BaseApp
import com.elnetra.base.ui.BaseActivity
import com.elnetra.featurefirst.intro.IntroActivity
import com.elnetra.featurefirst.introv2.IntroV2Activity
import com.elnetra.featurefirst.introv3.IntroV3Activity
import com.elnetra.featurefirst.language.ChildLanguage
import com.elnetra.featurefirst.language.LanguageGroupModel
import dagger.hilt.android.AndroidEntryPoint
import com.elnetra.featurefirst.databinding.FragmentLanguageBinding
import icontype.IconType
import language.LanguageItem
import language.LanguageViewModel

@AndroidEntryPoint(BaseActivity::class)
class LanguageV2Activity :
    Hilt_LanguageV2Activity<LanguageViewModel, FragmentLanguageBinding>(R.layout.fragment_language) {
    override val viewModel: LanguageViewModel by viewModels()

    override val binding: FragmentLanguageBinding by viewBinding { activity ->
        FragmentLanguageBinding.bind(activity.findViewById(R.id.root_language))
    }

    /**
     * Built in setupViews before refreshLanguages submits to it; onAdLoaded and onContinueClicked
     * read its current list to find the selected item.
     */
    var languageV2GroupAdapter: LanguageV2GroupAdapter by autoCleared()
    /**
     * The launching intent's action, or an empty string when it has none, is passed on unchanged
     * to whichever screen onContinueClicked opens next.
     */
    val sourceAction: String by lazy { intent.action.orEmpty() }
    var isIntroStarted = false
    var isAdShown = false
    var isSaveEnabled = false
    val isSystemIconsDark: Boolean = true

    /**
     * When either this extra or the one below is true, the screen runs as a first-run step: the
     * back control is hidden, back presses are ignored, intro ads are preloaded and saving opens
     * the next screen instead of finishing; both default to false.
     */
    val isOnboardingEnabled: Boolean by lazy { intent.getBooleanExtra("extra_onboarding_enabled", false) }
    val isIntroShown: Boolean by lazy { intent.getBooleanExtra("extra_intro_shown", false) }

    override fun observeFlows() {
        super.observeFlows()
        // Both ad event flows are collected with empty bodies, so their events are received and
        // dropped while this activity's lifecycle runs.
        admobManager.bannerEventsFlow.launchAndRepeatWithViewLifecycle(this, state = Lifecycle.State.DESTROYED) { }

        admobManager.interstitialEventsFlow.launchAndRepeatWithViewLifecycle(this, state = Lifecycle.State.DESTROYED) { }
    }

    override fun setupViews() {
        // back
        binding.ivLeft.onClick {
            finish()
        }

        // save the selected language
        binding.ivSaveCircle.onClick {
            onContinueClicked()
        }
        binding.ivRight.onClick {
            onContinueClicked()
        }
        binding.btSaveBackup.onClick {
            onContinueClicked()
        }

        // Stable ids let the item animator match rows between submitted lists; any item tap
        // enables the save controls that refreshLanguages disabled.
        languageV2GroupAdapter = LanguageV2GroupAdapter(appPreferences).apply {
            setHasStableIds(true)
            onItemClick = {
                setButtonsEnabled(true)
            }
            onItemLongClick = {
            }
        }
        binding.rvLanguage.apply {
            setHasFixedSize(true)
            adapter = languageV2GroupAdapter
            // A span count of 1 lays the grid out as a single column, with 16dp spacing from the
            // decoration.
            layoutManager = GridLayoutManager(this@LanguageV2Activity, 1)
            addItemDecoration(GridSpacingItemDecoration(resources.getDimensionPixelSize(R.dimen._16dp), resources.getDimensionPixelSize(R.dimen._16dp)))
            itemAnimator = DefaultItemAnimator()
        }

        val config = remoteConfigRepository.getLanguageScreenConfig()
        // Exactly one save control is shown per icon type: the circle image for Icon2 and
        // IconCircle, the text button ivRight for Text and TextIcon, which differ only in whether
        // ivRight carries an icon.
        when (config.iconType) {
            IconType.Icon2 -> {
                binding.ivRight.gone()
                binding.ivSaveCircle.visible()
                binding.ivSaveCircle.setImageResource(R.drawable.ic_change_language_apply)
            }

            IconType.IconCircle -> {
                binding.ivRight.gone()
                binding.ivSaveCircle.visible()
                binding.ivSaveCircle.setImageResource(R.drawable.ic_save_circle)
            }

            IconType.Text -> {
                binding.ivRight.visible()
                binding.ivSaveCircle.gone()
                binding.ivRight.icon = null
            }

            IconType.TextIcon -> {
                binding.ivRight.visible()
                binding.ivSaveCircle.gone()
                binding.ivRight.icon = getDrawable(R.drawable.ic_save_language)
            }
        }
        // The colour overrides apply only to ivRight; a null colour keeps whatever the layout
        // sets.
        config.buttonBackgroundColor?.let {
            binding.ivRight.backgroundTintList = ColorStateList.valueOf(it)
        }
        config.buttonContentColor?.let {
            binding.ivRight.iconTint = ColorStateList.valueOf(it)
            binding.ivRight.setTextColor(it)
        }
        // Clearing the state list animator removes the raised press effect from the button.
        if (!config.isButtonElevated) {
            binding.ivRight.stateListAnimator = null
        }
        refreshLanguages()
    }

    override fun handleBackPressed() {
        // In the first-run flow a back press does nothing, so the user must pick a language to
        // continue.
        if (!isIntroShown && !isOnboardingEnabled) {
            finish()
        }
    }

    override fun onAdLoaded(adHolder: AdHolder) {
        super.onAdLoaded(adHolder)
        val adPlacement = adHolder.adConfig.placement
        // The backup save button appears for this placement only if a row is already selected,
        // while the second placement below shows it unconditionally; the analytics event is
        // skipped once the companion flag marks the activity destroyed.
        if (adPlacement == "change_language_anchored_bottom") {
            val selectedItem = languageV2GroupAdapter.currentList.firstOrNull {
                it.isItemSelected
            }
            if (selectedItem != null) {
                binding.btSaveBackup.visible()
            }
            if (!activityDestroyed) logTrackingAnalytics(iAnalytics, "fo_2_language_ad_clicked")
        }
        if (adPlacement == "change_language_2_anchored_bottom") {
            binding.btSaveBackup.visible()
            if (!activityDestroyed) logTrackingAnalytics(iAnalytics, "fo_2_language_ad_clicked")
        }
    }

    override fun loadAds() {
        // No ads once a language has been applied.
        if (!BaseApp.isLanguageApplied) {
            admobManager.run {
                loadAndShowAd(
                    activity = this@LanguageV2Activity,
                    adPlacement = "change_language_anchored_bottom",
                )
            }
            isSaveEnabled = false

            admobManager.run {
                loadAd(
                    activity = this@LanguageV2Activity,
                    adPlacement = "change_language_2_anchored_bottom",
                )
            }
            admobManager.run {
                loadAd(
                    activity = this@LanguageV2Activity,
                    adPlacement = "language_3_bottom",
                )
            }
            // The interstitial and intro ads are requested only when this screen leads into an
            // enabled introduction, matching the routing in onContinueClicked.
            if (isIntroShown || isOnboardingEnabled) {
                if (remoteConfigRepository.getIntroductionScreenConfig().isEnabled) {
                    admobManager.run {
                        requestInterstitial(
                            activity = this@LanguageV2Activity,
                            adPlacement = "action_pass_intro",
                            isReloadTimeoutEnabled = false,
                        )
                    }
                    // A page count of 2 loads the v2 anchored ad plus one full ad for each id in
                    // the config, so ids [1, 3] gives two full-ad requests; any other count,
                    // including 3, loads the plain introduction anchor.
                    if (remoteConfigRepository.getIntroductionScreenConfig().pageCount == 2) {
                        admobManager.run {
                            loadAd(
                                activity = this@LanguageV2Activity,
                                adPlacement = "introduction_anchored_v2_bottom",
                                isReloadTimeoutEnabled = false,
                            )
                        }
                        remoteConfigRepository.getIntroductionScreenConfig().ids.forEach {
                            admobManager.run {
                                loadAd(
                                    activity = this@LanguageV2Activity,
                                    adPlacement = "introduction_item_v2_full",
                                    index = it,
                                    isReloadTimeoutEnabled = false,
                                )
                            }
                        }
                    } else {
                        admobManager.run {
                            loadAd(
                                activity = this@LanguageV2Activity,
                                adPlacement = "introduction_anchored_bottom",
                                isReloadTimeoutEnabled = false,
                            )
                        }
                    }
                }
            }
        }
    }

    fun hideAds() {
        // Hides the anchors of the three placements requested in loadAds.
        admobManager.hideAdAnchor(this, "change_language_anchored_bottom", false)
        admobManager.hideAdAnchor(this, "change_language_2_anchored_bottom", false)
        admobManager.hideAdAnchor(this, "language_3_bottom", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag lives in the companion object and is shared by every instance, so it is reset
        // before super.onCreate runs for a new instance and set again in onDestroy.
        activityDestroyed = false
        super.onCreate(savedInstanceState)
        BaseApp.currentScreen = Screen.CHANGE_LANGUAGE
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = true
        hideSystemBars()
    }

    override fun onDestroy() {
        super.onDestroy()
        activityDestroyed = true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-hiding the system bars on every focus change brings immersive mode back after dialogs
        // or other windows take focus.
        hideSystemBars()
    }

    /**
     * Disabled controls are dimmed to half alpha; btSaveBackup is never touched here, so
     * onContinueClicked still checks for a selection itself.
     */
    fun setButtonsEnabled(shouldEnable: Boolean) {
        if (shouldEnable) {
            binding.ivSaveCircle.alpha = 1f
            binding.ivSaveCircle.isEnabled = true
            binding.ivRight.alpha = 1f
            binding.ivRight.isEnabled = true
        } else {
            binding.ivSaveCircle.alpha = 0.5f
            binding.ivRight.alpha = 0.5f
            binding.ivRight.isEnabled = false
            binding.ivSaveCircle.isEnabled = false
        }
    }

    fun refreshLanguages() {
        // Save controls start disabled on every refresh and are enabled only by an item tap.
        setButtonsEnabled(false)

        if (isIntroShown || isOnboardingEnabled) {
            binding.ivLeft.gone()
            binding.tvTitle.setPaddingRelative(resources.getDimensionPixelSize(R.dimen._20dp), 0, 0, 0)
        } else {
            binding.ivLeft.visible()
        }
        // Selection and expansion are reset on the shared ALL_LANGUAGES items, so state left from
        // an earlier visit does not show up as a preselected row.
        LanguageGroupModel.ALL_LANGUAGES.forEach { parent ->
            parent.clearSelection()
            if (parent is LanguageGroupModel) {
                parent.isExpanded = false
                parent.childLanguages.forEach { child ->
                    child.isSelected = false
                }
            }
        }
        val languagesToDisplay = mutableSetOf<LanguageItem>()
        // Only the part before the first hyphen is matched, so a stored value of "pt-BR" finds the
        // item with code "pt" and lists it first; a blank stored value adds nothing.
        getAppLanguage()
            .takeIf { it.isNotBlank() }
            ?.let { fullLocaleString ->
                val mainCode = fullLocaleString.substringBefore("-")
                LanguageGroupModel.ALL_LANGUAGES.find {
                    it.code == mainCode
                }?.let {
                    languagesToDisplay.add(it)
                }
            }

        val systemLanguages = mutableSetOf<LanguageItem>()
        val localeList = LocaleListCompat.getAdjustedDefault()

        val supportedCodes = LanguageGroupModel.ALL_LANGUAGES.map { it.code }

        for (index in 0 until localeList.size()) {
            // Null locale entries are skipped, and so are languages with no item in ALL_LANGUAGES,
            // e.g. a device list of "de-DE, en-US" where "de" is unsupported adds only the English
            // group.
            val language = localeList[index]?.language ?: continue
            if (language !in supportedCodes) continue
            // languages with regional variants map to their group
            val item = when (language) {
                "en" -> LanguageGroupModel.ENGLISH
                "es" -> LanguageGroupModel.SPANISH
                "pt" -> LanguageGroupModel.PORTUGUESE
                "zh" -> LanguageGroupModel.CHINESE
                "fr" -> LanguageGroupModel.FRENCH
                else -> ChildLanguage.fromLocale(language)
                    ?.takeIf { it in LanguageGroupModel.ALL_LANGUAGES }
            }
            item?.let { systemLanguages.add(it) }
        }

        // mutableSetOf keeps insertion order and drops duplicates, so the list is the saved
        // language, then device languages, then the rest of ALL_LANGUAGES in their own order, each
        // appearing once.
        languagesToDisplay += systemLanguages

        languagesToDisplay += LanguageGroupModel.ALL_LANGUAGES
        // A fresh mutable copy is submitted so the adapter gets a new list instance to diff
        // against the previous one.
        languageV2GroupAdapter.submitList(languagesToDisplay.toMutableList())
    }

    companion object {
        // Static variable để track activity destroyed
        var activityDestroyed = false
    }

    fun onContinueClicked() {
        // Nothing happens until a row is selected, since the tap listeners on all three save
        // controls reach this method.
        val selectedItem = languageV2GroupAdapter.currentList
            .firstOrNull {
                it.isItemSelected
            } ?: return
        // The choice is recorded in the static flag and the preferences before AppCompatDelegate
        // applies the locale, which can recreate running activities.
        BaseApp.isLanguageApplied = true
        appPreferences.languageCode = selectedItem.code
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(selectedItem.code))
        // Outside the first-run flow saving only closes the screen; otherwise an enabled
        // introduction opens its v2 screen for 2 pages, its v3 screen for 3 and the original one
        // for any other count, and a disabled one goes straight to the main screen.
        if (!isIntroShown && !isOnboardingEnabled) {
            finish()
            return
        }
        if (remoteConfigRepository.getIntroductionScreenConfig().isEnabled) {
            when (remoteConfigRepository.getIntroductionScreenConfig().pageCount) {
                2 -> {
                    IntroV2Activity.startFromShortcut(
                        this@LanguageV2Activity, sourceAction
                    )
                }

                3 -> {
                    IntroV3Activity.launch(
                        this@LanguageV2Activity, sourceAction
                    )
                }

                else -> {
                    IntroActivity.startFromShortcut(this@LanguageV2Activity, sourceAction)
                }
            }
        } else {
            MainNavigator.launchMainActivity(this, sourceAction)
        }
    }
}
