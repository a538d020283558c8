/*
 * Runs the language picker screen and decides which of two bottom ad placements to show while the
 * user chooses. setupViews wires the save controls and list adapter, then refreshUi styles the
 * save button from LanguageUiState and submits a list ordered as saved language, system-locale
 * languages, English, then every other language. The first item is either preselected or only
 * marked as suggested. loadAds and loadPreferredAd choose a placement and record it in
 * pendingLanguage, and the load and show flows in observeFlows check results against that value
 * through matchesAdPlacement. triggerAutoSelect applies the selected language once per instance
 * and sets BaseApp.isLanguageApplied, which makes later loadAds calls return at once.
 */
package com.elnetra.featurefirst.language

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.LocaleList
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import app.referrer.gone
import app.referrer.setOnSafeClickListener as setSafeClickListener
import app.referrer.visible
import app.referrer.visibleIf
import language.LanguageViewModel
import com.elnetra.base.BaseApp
import com.elnetra.base.ui.BaseActivity
import com.elnetra.featurefirst.R
import ads2.AdHolder
import kotlinx.coroutines.launch
import dagger.hilt.android.AndroidEntryPoint
import ext.hideSystemUi as applyImmersiveMode
import ext.launchWithLifecycle as launchSafely
import viewbinding.viewBinding
import app.fragment.Screen
import app.util2.getLocal
import language.startLanguage
import qk.findAd
import qk.hideAd
import qk.preloadAd
import qk.showAd
import tracking.logEvent
import tracking.logEvent as trackEvent
import icontype.IconType
import icontype.LanguageUiState
import com.elnetra.featurefirst.databinding.FragmentLanguageBinding
import app.delegate.AutoClearedValue

@AndroidEntryPoint(BaseActivity::class)
class LanguageActivity :
    Hilt_LanguageActivity<LanguageViewModel, FragmentLanguageBinding>(R.layout.fragment_language) {
    /**
     * An empty string when the extra is missing; it is passed to applyLanguage together with the
     * selected item.
     */
    val languageCode by lazy {
        intent.getStringExtra("language_code").orEmpty()
    }
    /**
     * Together with isFirstRun this decides whether the back arrow is shown (refreshUi) and
     * whether a back press finishes the screen (handleBackPressed).
     */
    val hasBackup by lazy {
        intent.getBooleanExtra("has_backup", false)
    }
    override val binding: FragmentLanguageBinding by viewBinding { activity: LanguageActivity ->
        FragmentLanguageBinding.bind(activity.findViewById(R.id.root_language))
    }
    override val viewModel: LanguageViewModel by viewModels()
    /**
     * Assigned in setupViews before refreshUi runs; loadAds, onAdLoaded and triggerAutoSelect all
     * read its currentList to find a selected item.
     */
    var supportedLanguageAdapter: LanguageAdapter by AutoClearedValue(this)
    val isFirstRun by lazy {
        intent.getBooleanExtra("is_first_run", false)
    }
    /**
     * Created once and read for the save button's type, colors, shadow and visibility, and for the
     * preselect and auto-apply flags.
     */
    val uiState by lazy {
        LanguageUiState()
    }
    val adEnabled = true
    /**
     * Ensures the fallback analytics events in loadPreferredAd are logged at most once per
     * instance.
     */
    var preloadLogged = false
    /**
     * Holds the name of the placement last requested to show, or null when none is set;
     * matchesAdPlacement compares against it.
     */
    var pendingLanguage: String? = null
    /**
     * Set in loadAds from findAd results; a null result counts as not ready. loadPreferredAd reads
     * both flags.
     */
    var anchoredBottomReady = false
    var anchored2BottomReady = false
    /**
     * Set from the ad flows in observeFlows and cleared in resetAdState.
     */
    var fallbackLoaded = false
    var fallbackShown = false
    /**
     * Set once by triggerAutoSelect so applyLanguage runs at most once per instance; it also
     * blocks the onResume auto-apply.
     */
    var selectionTriggered = false

    override fun observeFlows() {
        super.observeFlows()
        lifecycleScope.launch { startLanguage(viewModel.events, this@LanguageActivity, 0) }
        val adLoadStates = adController.adLoadStates
        lifecycleScope.launch {
            // Each emission is a placement and status pair; the flag is raised only for a status
            // of 0 on the placement matchesAdPlacement accepts.
            adLoadStates.collect { (placement, status) ->
                if (matchesAdPlacement(placement, status)) fallbackLoaded = true
            }
        }
        val adShowStates = adController.adShowStates
        lifecycleScope.launch {
            adShowStates.collect { (placement, status) ->
                if (matchesAdPlacement(placement, status)) fallbackShown = true
            }
        }
    }

    /**
     * All three save controls share triggerAutoSelect, which does nothing until an item is
     * selected, so a stray click before selection is harmless.
     */
    override fun setupViews() {
        binding.ivLeft.setSafeClickListener {
            handleBackPressed()
        }
        binding.ivRight.setSafeClickListener {
            triggerAutoSelect()
        }
        binding.btSaveBackup.setSafeClickListener {
            triggerAutoSelect()
        }
        binding.ivSaveCircle.setSafeClickListener {
            triggerAutoSelect()
        }
        val multiItemAdapter = LanguageAdapter(
            this,
            appSettings,
            uiState.selectedFunctionBackground,
            uiState.unselectedFunctionBackground,
            uiState.selectedFunctionColor
        ).apply {
            setHasStableIds(true)
            // Any item click enables and shows the save controls, even when
            // hideSaveButtonUntilSelected first hid them in refreshUi.
            onItemClick = {
                updateSaveButtons(true)
                onScreenReady(true)
            }
        }
        supportedLanguageAdapter = multiItemAdapter
        with(binding.rvLanguage) {
            setHasFixedSize(true)
            adapter = supportedLanguageAdapter
            // One span, so the grid lays items out as a single column.
            layoutManager = GridLayoutManager(
                this@LanguageActivity,
                1
            )
            itemAnimator = DefaultItemAnimator()
        }
        // Must run after the adapter is assigned, because refreshUi submits the list to it.
        refreshUi()
    }

    override fun shouldLoadAds(): Boolean = adEnabled

    /**
     * For the first placement the save-backup button appears only if some item is selected; for
     * the second placement it appears in every case.
     */
    override fun onAdLoaded(adHolder: AdHolder) {
        super.onAdLoaded(adHolder)
        val adPlacement = adHolder.adUnit.placement
        if (adPlacement == "change_language_anchored_bottom") {
            if (!selectionTriggered) {
                val firstAvailable =
                    supportedLanguageAdapter.currentList.firstOrNull { it.isSelected }
                if (firstAvailable != null) {
                    binding.btSaveBackup.visible()
                }
            }
            val firstAvailable = supportedLanguageAdapter.currentList.firstOrNull { it.isSelected }
            if (firstAvailable != null) binding.btSaveBackup.visible()
            if (!destroyed) {
                analytics.trackEvent("fo_2_language_ad_clicked_1")
            }
        }
        if (adPlacement == "change_language_2_anchored_bottom") {
            if (!selectionTriggered) binding.btSaveBackup.visible()
            binding.btSaveBackup.visible()
            if (!destroyed) {
                analytics.trackEvent("fo_2_language_ad_clicked_2")
            }
        }
    }

    /**
     * An early return keeps ads from loading again after a language has been applied. Otherwise a
     * preselecting UI goes to loadPreferredAd, an existing selection shows the second placement
     * directly, and in the remaining case the preferred placement is shown and the second is
     * preloaded.
     */
    override fun loadAds() {
        if (BaseApp.isLanguageApplied) return
        if (!consent.isAdFree()) {
            analytics.logEvent("fo_2_language_0_open")
        }
        val loaded1 =
            adController.findAd("change_language_anchored_bottom")
        val loaded2 =
            adController.findAd("change_language_2_anchored_bottom")
        // The == true comparison turns a missing ad (null) into false.
        anchoredBottomReady = loaded1?.isReady() == true
        anchored2BottomReady = loaded2?.isReady() == true
        if (anchoredBottomReady && !consent.isAdFree()) {
            analytics.logEvent("fo_2_language_1_preload_success")
        }
        if (uiState.preselectLanguage) {
            loadPreferredAd()
            return
        }
        if (supportedLanguageAdapter.currentList.any { it.isSelected }) {
            pendingLanguage = "change_language_2_anchored_bottom"
            adController.showAd(
                this,
                "change_language_2_anchored_bottom"
            )
            return
        }
        loadPreferredAd()
        adController.preloadAd(
            this, "change_language_2_anchored_bottom"
        )
    }

    /**
     * Hides both placements and clears the placement tracking, so afterwards matchesAdPlacement
     * accepts the first placement again, because pendingLanguage is null.
     */
    fun resetAdState() {
        adController.hideAd(this, "change_language_anchored_bottom", false)
        adController.hideAd(
            this, "change_language_2_anchored_bottom", false
        )
        pendingLanguage = null
        anchoredBottomReady = false
        anchored2BottomReady = false
        fallbackLoaded = false
        fallbackShown = false
    }

    /**
     * true gives full opacity and enables both save controls; false dims them to half opacity and
     * disables them.
     */
    fun updateSaveButtons(update: Boolean) {
        if (update) {
            binding.ivSaveCircle.alpha = 1.0f
            binding.ivSaveCircle.isEnabled = true
            binding.ivRight.alpha = 1.0f
            binding.ivRight.isEnabled = true
        } else {
            binding.ivSaveCircle.alpha = 0.5f
            binding.ivRight.alpha = 0.5f
            binding.ivRight.isEnabled = false
            binding.ivSaveCircle.isEnabled = false
        }
    }

    /** Only the placement currently shown, or the first one when none is set yet, matches a status of 0. */
    fun matchesAdPlacement(adPlacement: String, status: Int): Boolean {
        // Example: with pendingLanguage null and status 0, the first placement returns true and
        // the second returns false. With pendingLanguage set to the second placement, only the
        // second returns true. Any nonzero status returns false.
        if (status == 0) {
            if (adPlacement == "change_language_anchored_bottom") {
                if (pendingLanguage == "change_language_anchored_bottom" || pendingLanguage == null) {
                    return true
                }
            } else if (adPlacement == "change_language_2_anchored_bottom") {
                return pendingLanguage == "change_language_2_anchored_bottom"
            }
        }
        return false
    }

    /**
     * Uses the first selected item in the current list. It does nothing if no item is selected or
     * a selection was already applied.
     */
    fun triggerAutoSelect() {
        val selectedLanguage =
            supportedLanguageAdapter.currentList
                .firstOrNull {
                    it.isSelected
                }
        if (selectedLanguage != null && !selectionTriggered) {
            selectionTriggered = true
            // Set before the coroutine runs, so a loadAds arriving meanwhile already returns
            // early.
            BaseApp.isLanguageApplied = true
            launchSafely {
                viewModel.applyLanguage(selectedLanguage, languageCode)
            }
        }
    }

    /**
     * Priority order: the first placement if it is ready; else the second if it is ready and its
     * config is enabled, which also logs the fallback once and preloads the first; else the first
     * placement is shown anyway. Example: first not ready and second ready and enabled, so
     * pendingLanguage becomes the second placement.
     */
    fun loadPreferredAd() {
        val shouldPreload2 =
            anchored2BottomReady && adController.getAdConfig("change_language_2_anchored_bottom").isEnabled()
        if (anchoredBottomReady) {
            pendingLanguage = "change_language_anchored_bottom"
            adController.showAd(
                this,
                "change_language_anchored_bottom"
            )
        } else if (shouldPreload2) {
            pendingLanguage = "change_language_2_anchored_bottom"
            adController.showAd(
                this,
                "change_language_2_anchored_bottom"
            )
            if (!preloadLogged && !consent.isAdFree()) {
                preloadLogged = true
                analytics.logEvent("fo_2_language_2_preload_success")
                analytics.logEvent("fo_2_language_1_fallback_to_2")
            }
            adController.preloadAd(
                this, "change_language_anchored_bottom"
            )
        } else {
            pendingLanguage = "change_language_anchored_bottom"
            adController.showAd(
                this,
                "change_language_anchored_bottom"
            )
        }
    }

    /**
     * Icon2 and IconCircle use the circular save view, while Text and TextIcon use ivRight. The
     * unused control is always gone and the used one is visible only when anyLanguageSelected is
     * true.
     */
    fun onScreenReady(anyLanguageSelected: Boolean) {
        when (uiState.saveButtonType) {
            IconType.Icon2 -> {
                binding.ivRight.gone()
                binding.ivSaveCircle.visibleIf(anyLanguageSelected)
            }

            IconType.IconCircle -> {
                binding.ivRight.gone()
                binding.ivSaveCircle.visibleIf(anyLanguageSelected)
            }

            IconType.Text -> {
                binding.ivRight.visibleIf(anyLanguageSelected)
                binding.ivSaveCircle.gone()
            }

            IconType.TextIcon -> {
                binding.ivRight.visibleIf(anyLanguageSelected)
                binding.ivSaveCircle.gone()
            }
        }
    }

    /**
     * super is not called, so the back press is ignored during a first run or when has_backup is
     * set.
     */
    override fun handleBackPressed() {
        if (!isFirstRun && !hasBackup) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        destroyed = false
        if (!destroyed) {
            analytics.trackEvent("fo_2_language_open")
        }
        BaseApp.currentScreen = Screen.CHANGE_LANGUAGE
        // Light appearance asks the system for dark status-bar and navigation-bar icons.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = true
        // Applied again in onWindowFocusChanged so the immersive state returns after the window
        // regains focus.
        applyImmersiveMode()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
    }

    override fun onResume() {
        super.onResume()
        // Auto-apply on resume needs preselection, the autoApplyOnResume flag and no earlier
        // selection.
        if (!selectionTriggered && uiState.preselectLanguage && uiState.autoApplyOnResume) {
            lifecycleScope.launch {
                triggerAutoSelect()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        applyImmersiveMode()
    }

    fun refreshUi() {
        // Mirrors handleBackPressed: the back arrow shows only when back can finish the screen.
        // When the arrow is hidden, the title gets start padding from the _20dp dimension instead.
        if (!isFirstRun && !hasBackup) {
            binding.ivLeft.visible()
        } else {
            binding.ivLeft.gone()
            binding.tvTitle.setPaddingRelative(resources.getDimensionPixelSize(R.dimen._20dp), 0, 0, 0)
        }
        val template = uiState.saveButtonType
        when (template) {
            IconType.Icon2 -> {
                binding.ivSaveCircle.setImageResource(R.drawable.ic_change_language_apply)
            }

            IconType.IconCircle -> {
                binding.ivSaveCircle.setImageResource(R.drawable.ic_save_circle)
            }

            IconType.Text -> {
                binding.ivRight.icon = null
            }

            IconType.TextIcon -> {
                binding.ivRight.icon = getDrawable(R.drawable.ic_save_language)
            }
        }
        // A null color keeps the layout's tint; non-null values are converted with toInt to a
        // color int.
        val iconBackground = uiState.saveButtonColor
        if (iconBackground != null) {
            binding.ivRight.backgroundTintList =
                ColorStateList.valueOf(
                    iconBackground.toInt()
                )
        }
        val iconColor = uiState.saveButtonContentColor
        if (iconColor != null) {
            binding.ivRight.iconTint = ColorStateList.valueOf(iconColor.toInt())
            binding.ivRight.setTextColor(iconColor.toInt())
        }
        // Clearing the state list animator removes the button's press and elevation animation,
        // which is what draws its shadow.
        if (!uiState.saveButtonShadowEnabled) {
            binding.ivRight.stateListAnimator = null
        }
        when {
            // Ad-free users get enabled, visible controls; preselection enables them and applies
            // the language right away; otherwise they start disabled until an item is clicked.
            consent.isAdFree() -> {
                updateSaveButtons(true)
                onScreenReady(true)
            }

            uiState.preselectLanguage -> {
                updateSaveButtons(true)
                launchSafely {
                    triggerAutoSelect()
                }
            }

            else -> {
                updateSaveButtons(false)
                if (uiState.hideSaveButtonUntilSelected) {
                    onScreenReady(false)
                } else {
                    onScreenReady(true)
                }
            }
        }
        // The flags are mutated on the same entries on every call, so they are cleared first, or a
        // previous selection or suggestion would carry over.
        val languages =
            Language.all.filterNotNull().onEach {
                it.isSelected = false
                it.isSuggested = false
            }
        // A blank result means no saved language, so userLanguage stays null.
        val selectedByUser = getLocal(this)
        val userLanguage =
            if (!selectedByUser.isBlank()) languages.firstOrNull {
                it.code == selectedByUser
            } else null

        // Step 2: set of languages based on system
        val systemLanguages = buildSet {
            val localeList = LocaleList.getAdjustedDefault()
            val supportedLanguages = languages.map { it.code }
            // buildSet keeps insertion order, so regional variants come before their base
            // language. Example: locales [pt-BR, en-US] give PortugueseBrazil (if listed),
            // Portuguese, then English; en-US adds no variant because "us" is not matched in the
            // English branch.
            for (i in 0 until localeList.size()) {
                val locale = localeList[i] ?: continue
                val language = locale.language.lowercase()
                // Only locales whose language code matches a supported item's code are considered;
                // a locale's country alone never adds an entry.
                if (language !in supportedLanguages) continue
                val country = locale.country.lowercase()

                when (language) {
                    "zh" -> {
                        when (country) {
                            "hk" -> add(Language.ChineseHongKong)
                            "sg" -> add(Language.ChineseSingapore)
                            "tw" -> add(Language.ChineseTaiwan)
                        }
                        add(Language.Chinese)
                    }
                    "pt" -> {
                        if (country == "br" && Language.PortugueseBrazil in languages) {
                            add(Language.PortugueseBrazil)
                        }
                        add(Language.Portuguese)
                    }
                    "fr" -> {
                        if (country == "ca" && Language.FrenchCanada in languages) {
                            add(Language.FrenchCanada)
                        }
                        add(Language.French)
                    }
                    "es" -> {
                        when (country) {
                            "ar" -> if (Language.SpanishArgentina in languages) add(Language.SpanishArgentina)
                            "mx" -> if (Language.SpanishMexico in languages) add(Language.SpanishMexico)
                            "us" -> if (Language.SpanishUnitedStates in languages) add(Language.SpanishUnitedStates)
                        }
                        add(Language.Spanish)
                    }
                    "en" -> {
                        when (country) {
                            "au" -> if (Language.EnglishAustralia in languages) add(Language.EnglishAustralia)
                            "ca" -> if (Language.EnglishCanada in languages) add(Language.EnglishCanada)
                            "gb" -> if (Language.EnglishUnitedKingdom in languages) add(Language.EnglishUnitedKingdom)
                            "in" -> if (Language.EnglishIndia in languages) add(Language.EnglishIndia)
                            "za" -> if (Language.EnglishSouthAfrica in languages) add(Language.EnglishSouthAfrica)
                        }
                        add(Language.English)
                    }
                    else -> {
                        val match = Language.fromCode(language)
                        if (match != null && match in languages) add(match)
                    }
                }
            }
        }

        // Step 3: merge and arrange
        val reordered = buildList {
            if (userLanguage != null) add(userLanguage)
            addAll(systemLanguages)
            add(Language.English) // English fallback
            addAll(languages)
        }.distinct()

        // Step 4: selection
        val firstItem = reordered.first()
        // Preselection marks the item as selected, which the save path and loadAds look for;
        // otherwise it is only highlighted as suggested, and saving waits for a click.
        if (uiState.preselectLanguage) {
            firstItem.isSelected = true
        } else {
            firstItem.isSuggested = true
        }

        supportedLanguageAdapter.submitList(reordered)
    }

    /**
     * Read by onCreate and onAdLoaded to gate analytics events.
     */
    companion object {
        /**
         * This is shared by all instances. It is set to true when an instance is destroyed and
         * cleared again when a new instance is created.
         */
        var destroyed = false
    }
}
