/*
 * Shows a guide screen that lists up to three ways to keep the app from being stopped, plus a tip
 * about the platform's unused-app restrictions. setupViews wires each way from restrictionStatus
 * that is not None to a button in the shared contentView. A tap goes through checkClickWithInterAd
 * to checkRestrictionStatus, which opens the matching settings screen or permission request.
 * setupHibernationTip builds a DisableHibernationView, and the status that PackageManagerCompat
 * reports asynchronously reaches handleRestrictions, which sets the tip's visibility and enabled
 * state. onResume repeats the notification check and the status query, so both reflect changes
 * made in settings.
 */
package daltevan

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.content.PackageManagerCompat
import androidx.core.content.UnusedAppRestrictionsConstants
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels

import ads.loadInterstitial
import ads.showNativeAd
import ads2.AdHolder

import app.background.BaseFragment
import app.fragment.Screen
import app.referrer.checkClickWithInterAd
import app.referrer.gone
import app.referrer.visible
import app.resources.ColorIds
import com.elnetra.android.R
import app.util.IntentFactory
import dagger.hilt.android.AndroidEntryPoint

import autostart.AutoStartHelper

import com.google.android.material.button.MaterialButton
import com.google.android.play.core.integrity.r_2
import com.elnetra.pelritix.customview.DisableHibernationView
import com.elnetra.pelritix.databinding.FragmentPelriTixHowWorkStablyBinding

import extensions.areNotificationsEnabled
import extensions.enablePermissions

import java.util.Locale

import restriction.AppDetails
import restriction.AutoStart
import restriction.HibernationGuide
import restriction.NotificationAccess
import restriction.PermissionNotification
import restriction.RestrictionGuide
import restriction.RestrictionStatus
import restriction.SettingButton

import pelritix.PreventClosedViewModel

@AndroidEntryPoint(BaseFragment::class)
class HowWorkStablyFragment :
    Hilt_HowWorkStablyFragment(R.layout.fragment_service_guide_how_work_stably, 12) {

    /**
     * Scoped to this fragment by viewModels(), so the same instance serves every view the fragment
     * creates.
     */
    override val viewModel by viewModels<PreventClosedViewModel>()
    private val guideType = Screen.WORK_STABLY
    /**
     * This is built once per fragment. firstWay(), secondWay() and thirdWay() are read again in
     * setupViews(), setupHibernationTip() and onResume().
     */
    val restrictionStatus by lazy {
        RestrictionGuide.create()
    }
    /**
     * Replaced by each setupHibernationTip call and read by handleRestrictions; while it is null
     * the ?. calls simply skip their work.
     */
    var hibernationView: DisableHibernationView? = null

    /**
     * Inflated once per fragment instance with no parent, so the layout root's own layout_*
     * attributes are dropped and layoutContainer's default params apply once it is added; because
     * this lazy view outlives a destroyed fragment view, setupViews must detach it before adding
     * it again.
     */
    val contentView: View by lazy {
        layoutInflater.inflate(R.layout.layout_service_guide_way, null)
    }

    override val binding by r_2.viewBinding(FragmentPelriTixHowWorkStablyBinding::bind)

    /**
     * Always returns guideType, which is fixed at Screen.WORK_STABLY.
     */
    override val screen get() = guideType

    override fun observeViewModels() {
        super.observeViewModels()
        // A loaded inline ad and each interstitial outcome rerun loadAds(), which reloads the
        // native ad and the interstitial (a failed load would otherwise ask again at once, forever).
        r_2.collectWhenStarted(this, adManager().bannerEventsFlow) { if (it is AdHolder.Loaded) loadAds() }
        r_2.collectWhenStarted(this, adManager().interstitialEventsFlow) { loadAds() }
    }

    override fun onBackPressed() {
        // Shows the interstitial that loadAds preloads under the same placement key; this body
        // does nothing else.
        adManager().showAd(requireActivity(), "back_from_service_guide_step")
    }

    override fun setupViews() {
        // Goes through the activity's back dispatcher instead of finishing directly, so the
        // toolbar arrow runs the same back handling as the system back action.
        binding.toolbar.binding.ivLeft.checkClickWithInterAd {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        //way 1
        restrictionStatus.firstWay().also { status ->
            if (status != RestrictionStatus.None) {
                // findViewById returns null when contentView has no view with this buttonId, and
                // the !! below would then throw, so every status other than None needs a matching
                // id in the way layout.
                contentView.findViewById<View>(status.buttonId).also { button ->
                    if (status is NotificationAccess) {
                        val check = areNotificationsEnabled(requireContext())
                        // When notifications are already on, the button is restyled as done and
                        // return@also leaves only the inner also lambda before the click handler
                        // is attached, so the button stays inert; the cast requires that view to
                        // be a MaterialButton.
                        if (check) {
                            (button as MaterialButton).apply {
                                text = getString(R.string.service_all_has_allowed)
                                backgroundTintList =
                                    ColorStateList.valueOf(
                                        requireContext().getColor(ColorIds.support_04)
                                    )
                            }
                            return@also
                        }
                    }
                    // checkClickWithInterAd wraps the tap; checkRestrictionStatus does the routing
                    // by status subtype.
                    button!!.checkClickWithInterAd {
                        checkRestrictionStatus(status)
                    }
                }
            }
        }

        //way 2
        restrictionStatus.secondWay().also { status ->
            if (status != RestrictionStatus.None) {
                // Unlike the first way, the second and third ways have no notification check and
                // get a click handler whenever they are not None.
                contentView.findViewById<View>(status.buttonId).also { button ->
                    button!!.checkClickWithInterAd {
                        checkRestrictionStatus(status)
                    }
                }
            }
        }
        //way 3
        restrictionStatus.thirdWay().also { status ->
            if (status != RestrictionStatus.None) {
                contentView.findViewById<View>(status.buttonId).also { button ->
                    button!!.checkClickWithInterAd {
                        checkRestrictionStatus(status)
                    }
                }
            }
        }
        (contentView.parent as? ViewGroup)?.removeView(contentView)
        // addView throws IllegalStateException if the view still has a parent, which is the case
        // after the fragment view is recreated and the lazy contentView still sits in the old
        // container; the removeView call just before clears that.
        binding.layoutContainer.addView(contentView)

        // The status arrives through a future; the main executor queues the listener, so it runs
        // after setupViews returns, by which time setupHibernationTip has assigned
        // hibernationView, and get() inside it does not block because the future is done.
        val future = PackageManagerCompat.getUnusedAppRestrictionsStatus(requireContext())
        future.addListener({ handleRestrictions(future.get()) }, ContextCompat.getMainExecutor(requireContext()))

        // Called after contentView is added, so the tip view is appended after the ways in
        // layoutContainer.
        setupHibernationTip()
    }

    /**
     * Plain accessors for viewModel and the binding below, with no extra logic.
     */
    fun n() = viewModel

    fun l() = binding

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Per side, the combined insets take the largest of system bars, keyboard and cutout: with
        // a 24px status bar and a 48px navigation bar plus an 800px open keyboard, top is 24 and
        // bottom is 800.
        val system = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout()
        )

        // The top inset pads the toolbar's content, while the root keeps its own top padding, so
        // the top inset is not applied twice.
        binding.toolbar.setContentPadding(0, system.top, 0, 0)
        binding.root.setPadding(system.left, binding.root.paddingTop, system.right, system.bottom)
        // Returning CONSUMED stops these insets from reaching child views, so nested views do not
        // pad for them again.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * The inline native ad and the back interstitial use separate placement keys; the interstitial
     * key must match the one onBackPressed shows.
     */
    override fun loadAds() {
        adManager().showNativeAd(requireActivity(), "service_guide_inline")
        adManager().loadInterstitial(requireActivity(), "back_from_service_guide_step")
    }

    /**
     * Routes a tapped way to a settings screen or permission request by its RestrictionStatus
     * subtype; None, and AutoStart on a brand that has no branch below, do nothing.
     */
    fun checkRestrictionStatus(it: RestrictionStatus) {
        when (it) {
            is SettingButton -> {
                // Opens the top-level system settings, not a page specific to this app, in a new
                // task.
                requireActivity().startActivity(Intent().apply {
                    action = Settings.ACTION_SETTINGS
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }

            is AppDetails -> {
                requireActivity().startActivity(IntentFactory.createAppInfoIntent(requireActivity()))
            }

            is PermissionNotification -> {
                // isNew picks between the enablePermissions extension and an explicit permission
                // settings intent; NotificationAccess below always takes the extension path.
                if (it.isNew) {
                    requireContext().enablePermissions()
                } else {
                    requireActivity().startActivity(IntentFactory.createPermissionIntent(requireActivity()))
                }
            }

            is NotificationAccess -> {
                requireContext().enablePermissions()
            }

            is AutoStart -> {
                // Opens the vendor-specific auto-start settings screen
                val helper = AutoStartHelper.instance
                val context = requireContext()
                // Lowercasing with Locale.ROOT keeps device locale rules, such as dotted and
                // dotless i, from changing the match; unlike setupHibernationTip, punctuation is
                // not stripped here, so a brand string containing a hyphen or dot matches no
                // branch.
                when (Build.BRAND.lowercase(Locale.ROOT)) {
                    "xiaomi", "poco", "redmi" -> {
                        // openAutoStartScreen gets the candidate packages and explicit component
                        // intents to try and returns a Boolean; this branch and the others, except
                        // the one that tests it, ignore that result, so a failed open shows
                        // nothing.
                        helper.openAutoStartScreen(
                            context,
                            listOf("com.miui.securitycenter"),
                            listOf(
                                helper.createIntent(
                                    "com.miui.securitycenter",
                                    "com.miui.permcenter.autostart.AutoStartManagementActivity"
                                )
                            )
                        )
                    }

                    "huawei" -> {
                        helper.openAutoStartScreen(
                            context,
                            listOf("com.huawei.systemmanager"),
                            listOf(
                                helper.createIntent(
                                    "com.huawei.systemmanager",
                                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                                ),
                                helper.createIntent(
                                    "com.huawei.systemmanager",
                                    "com.huawei.systemmanager.optimize.process.ProtectActivity"
                                )
                            )
                        )
                    }

                    "oppo" -> {
                        // Only this branch checks the result: when none of the listed screens
                        // opens, it falls back to the general settings screen.
                        if (!helper.openAutoStartScreen(
                                context,
                                listOf(
                                    "com.coloros.safecenter", "com.oppo.safe", "com.oplus.safecenter",
                                    "com.oplus.safecenter"
                                ),
                                listOf(
                                    helper.createIntent(
                                        "com.coloros.safecenter",
                                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"
                                    ),
                                    helper.createIntent(
                                        "com.oppo.safe",
                                        "com.oppo.safe.permission.startup.StartupAppListActivity"
                                    ),
                                    helper.createIntent(
                                        "com.coloros.safecenter",
                                        "com.coloros.safecenter.startupapp.StartupAppListActivity"
                                    ),
                                    helper.createIntent(
                                        "com.oplus.safecenter",
                                        "com.oplus.safecenter.startupapp.StartupAppListActivity"
                                    ),
                                    helper.createIntent(
                                        "com.oplus.safecenter",
                                        "com.oplus.safecenter.startup.StartupAppListActivity"
                                    ),
                                    helper.createIntent(
                                        "com.oplus.safecenter",
                                        "com.oplus.safecenter.startupapp.StartupAppListActivity"
                                    )
                                )
                            )
                        ) {
                            // A failure to start even the general settings screen is caught and
                            // only printed, so the tap ends without a crash.
                            try {
                                context.startActivity(Intent(Settings.ACTION_SETTINGS))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    "vivo" -> {
                        helper.openAutoStartScreen(
                            context,
                            listOf("com.iqoo.secure", "com.vivo.permissionmanager"),
                            listOf(
                                helper.createIntent(
                                    "com.iqoo.secure",
                                    "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
                                ),
                                helper.createIntent(
                                    "com.vivo.permissionmanager",
                                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                                ),
                                helper.createIntent(
                                    "com.iqoo.secure",
                                    "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"
                                )
                            )
                        )
                    }
                }
            }

            // setupViews never wires a button for None, so this branch is reached only if a caller
            // passes None directly.
            RestrictionStatus.None -> {
            }
        }
    }

    /**
     * Maps a PackageManagerCompat unused-app restriction status onto the tip view: ERROR and the
     * three API-level values show it enabled, FEATURE_NOT_AVAILABLE hides it, and DISABLED marks
     * it disabled; any other value leaves the view unchanged.
     */
    fun handleRestrictions(status: Int) {
        when (status) {
            UnusedAppRestrictionsConstants.ERROR -> {
                Log.e("KAI", "ERROR")
                hibernationView?.visible()
                hibernationView?.setIsDisable(false)
            }

            UnusedAppRestrictionsConstants.FEATURE_NOT_AVAILABLE -> {
                Log.e("KAI", "FEATURE_NOT_AVAILABLE")
                hibernationView?.gone()
            }

            UnusedAppRestrictionsConstants.DISABLED -> {
                Log.e("KAI", "DISABLED")
                // Visibility is not touched here, so the view keeps whatever state it had before
                // this call.
                hibernationView?.setIsDisable(true)
            }

            UnusedAppRestrictionsConstants.API_30_BACKPORT,
            UnusedAppRestrictionsConstants.API_30,
            UnusedAppRestrictionsConstants.API_31 -> {
                Log.e("KAI", "handleRestrictions $status")
                hibernationView?.visible()
                hibernationView?.setIsDisable(false)
            }
        }
    }

    /**
     * Builds a new DisableHibernationView on each call, fills its text from restrictionStatus, the
     * device brand and HibernationGuide.sdkInt, wires its way2 button and appends it to
     * layoutContainer.
     */
    private fun setupHibernationTip() {
        hibernationView = DisableHibernationView(requireContext())
        // way1 holds a resolved string, not a resource id: the way_2 resource only when both the
        // second and third ways are None, otherwise way_3; a second way of None with a third way
        // present still gives way_3.
        val way1 = if (restrictionStatus.secondWay() == RestrictionStatus.None
            && restrictionStatus.thirdWay() == RestrictionStatus.None
        ) {
            getString(R.string.service_guide_way_2)
        } else {
            getString(R.string.service_guide_way_3)
        }
        // Inside apply, binding and context resolve to the DisableHibernationView's own members,
        // not the fragment's, so waysToIgnore and how belong to the tip's layout; getString still
        // comes from the fragment.
        hibernationView?.apply {
            // Punctuation among . , / \ _ - ; : is removed after lowercasing, so "A-b_C" becomes
            // "abc" before the match.
            val brand =
                Build.BRAND.lowercase(Locale.ROOT).replace(Regex("[.,/\\\\_\\-;:]"), "")

            // Each branch yields a string resource id, so defaultOptionText() must return one too.
            // Ranges use API levels R=30, S=31, TIRAMISU=33 and UPSIDE_DOWN_CAKE=34, and in every
            // branch a level below R falls to the default.
            val way = when (brand) {
                "samsung" -> {
                    if (HibernationGuide.sdkInt >=
                        Build.VERSION_CODES.R
                    ) {
                        R.string.service_remove_permissions_if_is_unused
                    } else {
                        HibernationGuide.defaultOptionText()
                    }
                }

                "motorola" -> {
                    // Exactly 30 takes one string, 31 to 33 take the pause string, and 34 or above
                    // falls to the default.
                    if (HibernationGuide.sdkInt == Build.VERSION_CODES.R) {
                        R.string.service_remove_permissions_if_is_not_used
                    } else {
                        if (HibernationGuide.sdkInt >= Build.VERSION_CODES.S && HibernationGuide.sdkInt < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            R.string.service_pause_app_activity_if_unused

                        } else {
                            HibernationGuide.defaultOptionText()
                        }
                    }
                }

                "xiaomi" -> {
                    HibernationGuide.defaultOptionText()
                }

                "huawei" -> {
                    // Only 34 and above get the specific string; everything lower uses the
                    // default.
                    if (HibernationGuide.sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        R.string.service_remove_or_revoke_permission_and_free_up_space

                    } else {
                        HibernationGuide.defaultOptionText()
                    }
                }

                "redmi" -> {
                    HibernationGuide.defaultOptionText()
                }

                "honor" -> {
                    if (HibernationGuide.sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        R.string.service_remove_or_revoke_permission_and_free_up_space

                    } else {
                        HibernationGuide.defaultOptionText()
                    }
                }

                "oppo" -> {
                    // For example, sdkInt 31 lies in 30 until 33 and gets
                    // remove_permissions_and_free_up_space, while 33 or 34 gets
                    // pause_app_activity_if_unused.
                    if (HibernationGuide.sdkInt >= Build.VERSION_CODES.R && HibernationGuide.sdkInt < Build.VERSION_CODES.TIRAMISU) {
                        R.string.service_remove_permissions_and_free_up_space
                    } else {
                        if (HibernationGuide.sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                            R.string.service_pause_app_activity_if_unused
                        } else {
                            HibernationGuide.defaultOptionText()
                        }
                    }
                }

                "lg" -> {
                    HibernationGuide.defaultOptionText()
                }

                "vivo" -> {
                    // Same split as the branch above, with the if-not-used wording for 30 to 32.
                    if (HibernationGuide.sdkInt >= Build.VERSION_CODES.R && HibernationGuide.sdkInt < Build.VERSION_CODES.TIRAMISU) {
                        R.string.service_remove_permissions_if_is_not_used
                    } else {
                        if (HibernationGuide.sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                            R.string.service_pause_app_activity_if_unused
                        } else {
                            HibernationGuide.defaultOptionText()
                        }
                    }
                }

                "pixel" -> {
                    // 30 to 33 get the remove-permissions string and 34 and above the pause
                    // string.
                    if (HibernationGuide.sdkInt >= Build.VERSION_CODES.R && HibernationGuide.sdkInt < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        R.string.service_remove_permissions_if_is_unused
                    } else {
                        if (HibernationGuide.sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            R.string.service_pause_app_activity_if_unused
                        } else {
                            HibernationGuide.defaultOptionText()
                        }
                    }
                }

                "infinix" -> {
                    HibernationGuide.defaultOptionText()
                }

                "tecno" -> {
                    HibernationGuide.defaultOptionText()
                }

                "lge" -> {
                    HibernationGuide.defaultOptionText()
                }

                "nokia" -> {
                    // Only 31 and 32 get a specific string here.
                    if (HibernationGuide.sdkInt >= Build.VERSION_CODES.S && HibernationGuide.sdkInt < Build.VERSION_CODES.TIRAMISU) {
                        R.string.service_remove_permissions_and_free_up_space
                    } else {
                        HibernationGuide.defaultOptionText()
                    }

                }

                "oneplus" -> {
                    // Exact matches only: 30 and 33 share one string, while 31, 32 and 34 or above
                    // fall to the default.
                    when (HibernationGuide.sdkInt) {
                        Build.VERSION_CODES.R ->
                            R.string.service_remove_permissions_if_is_unused

                        Build.VERSION_CODES.TIRAMISU ->
                            R.string.service_remove_permissions_if_is_unused

                        else -> {
                            HibernationGuide.defaultOptionText()
                        }
                    }
                }

                "realme" -> {
                    // From 30 upward this branch always gives the pause string.
                    if (HibernationGuide.sdkInt >= Build.VERSION_CODES.R) {
                        R.string.service_pause_app_activity_if_unused
                    } else {
                        HibernationGuide.defaultOptionText()
                    }
                }

                else -> {
                    HibernationGuide.defaultOptionText()
                }
            }

            // way must be a valid string resource id, otherwise getString throws
            // Resources.NotFoundException.
            val disableOptionText = getString(way)
            binding.waysToIgnore.setWayText(way1)
            val title = context.getString(R.string.service_pause_app_activity_if_unused_find_and_turn_off)
            binding.how.setContent(title, disableOptionText)
        }
        hibernationView?.binding?.also { mm ->
            mm.way2.checkClickWithInterAd {
                startActivity(
                    IntentCompat.createManageUnusedAppRestrictionsIntent(
                        requireContext(),
                        requireContext().packageName
                    )
                )
            }
        }
        // Each setupViews run adds a new tip instance to the current layoutContainer, after
        // contentView.
        binding.layoutContainer.addView(hibernationView)
    }

    override fun onResume() {
        super.onResume()
        // Repeats only the first way's notification check: a button restyled here after the user
        // grants notifications keeps any click handler setupViews attached earlier.
        restrictionStatus.firstWay().also { status ->
            if (status != RestrictionStatus.None) {
                contentView.findViewById<View>(status.buttonId).also { button ->
                    if (status is NotificationAccess) {
                        val check = areNotificationsEnabled(requireContext())
                        if (check) {
                            (button as MaterialButton).apply {
                                text = getString(R.string.service_all_has_allowed)
                                backgroundTintList =
                                    ColorStateList.valueOf(
                                        requireContext().getColor(ColorIds.support_04)
                                    )
                            }
                        }
                    }
                }
            }
        }

        // Queried again on every resume; handleRestrictions then updates the current
        // hibernationView on the main thread.
        val future = PackageManagerCompat.getUnusedAppRestrictionsStatus(requireContext())
        future.addListener({ handleRestrictions(future.get()) }, ContextCompat.getMainExecutor(requireContext()))
    }
}
