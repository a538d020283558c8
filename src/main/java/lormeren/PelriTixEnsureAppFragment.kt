/*
 * Shows a guide screen on keeping the app from being closed, building its illustration from a
 * layout picked by a config value and loading scaled images into it. The view model is scoped to
 * the host activity, so the screen shares it with that activity. observeViewModels reveals the
 * banner once an ad loads, and navigates back once an event arrives for the back interstitial
 * placement. Back presses, from the system or the toolbar arrow, only request that interstitial,
 * so leaving the screen depends on that event flow. loadAds preloads the inline ad and that
 * interstitial.
 */
package lormeren

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import ads2.AdHolder
import app.activity.LaunchViewModel
import app.ads.loadInlineAd
import app.ads.loadInterstitialAd
import app.background.BaseFragment
import app.config.ConfigHolder
import app.referrer.onSafeClickListener
import app.referrer.visible
import app.fragment.Screen
import app.utils.getWidth
import com.bumptech.glide.Glide
import com.google.android.play.core.integrity.r_2
import pelritix.PreventClosedViewModel
import com.elnetra.pelritix.R
import com.elnetra.pelritix.databinding.FragmentPelriTixEnsureAppNotAccidentallyClosedBinding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class PelriTixEnsureAppFragment : Hilt_PelriTixEnsureAppFragment(R.layout.fragment_service_guide_ensure_app_not_accidentally_closed, 11) {

  /**
   * Scoped to requireActivity() rather than this fragment, so the instance outlives the fragment
   * and is shared with the host activity.
   */
  override val viewModel by viewModels<PreventClosedViewModel>(
      ownerProducer = { requireActivity() })

  /**
   * Exposes the same view model typed as a nullable LaunchViewModel, which compiles only because
   * PreventClosedViewModel is assignable to that type.
   */
  val viewModelLaunchViewModel: LaunchViewModel?
    get() = viewModel

  override val screen = Screen.HOW_TO_USE

  override val binding: FragmentPelriTixEnsureAppNotAccidentallyClosedBinding by r_2.viewBinding(
      FragmentPelriTixEnsureAppNotAccidentallyClosedBinding::bind)

  override fun observeViewModels() {
    super.observeViewModels()
    r_2.collectWhenStarted(this, actionHandler.bannerEventsFlow) {
      // Only a Loaded event changes visibility; no other event hides the container again once it
      // is shown.
      if (it is AdHolder.Loaded) binding.bannerContainer.visible()
    }
    // Leaving this screen is tied to the back interstitial's outcome (closed, or not shown), so
    // the ad shown on back finishes before the back stack is popped.
    r_2.collectWhenStarted(this, actionHandler.interstitialEventsFlow) {
      // Events for any other placement are ignored, so this string must match the one passed in
      // onBackPressed and loadAds exactly.
      if (it.adConfig.placeName == "back_from_service_guide_step") {
        navigateBack()
      }
    }
  }

  /**
   * Does not pop the back stack itself; navigation happens later in the interstitial observer.
   */
  override fun onBackPressed() {
    actionHandler.showAd(
      requireActivity(), "back_from_service_guide_step"
    )
  }

  override fun setupViews() {
    binding.toolbar.binding.ivLeft.onSafeClickListener {

      onBackPressed()

    }
    val guide = ConfigHolder.ConfigValue.getInstance()

    // With no config there is no layout or wallpaper to show, so this starts the back flow and
    // returns before anything is inflated.
    if(guide==null){
      onBackPressed()
      return
    }
    binding.ivWallpaper.setImageResource(guide.getWallpaperId())
    // Inflated with no parent and attached to llWallpaperContainer only at the end of this method.
    val container =   LayoutInflater.from(requireContext()).inflate(guide.getLayoutId(), null)
    // The chosen layout may not contain every one of these views, so ivHomeScreen, ivHomeScreen3,
    // wallpaper and wallpaper3 can be null and are checked before loading.
    val ivHomeScreen = container.findViewById<AppCompatImageView>(R.id.iv_home_screen)
    val ivHomeScreen3 = container.findViewById<AppCompatImageView>(R.id.iv_home_screen_step3)
    val ivRecentScreen = container.findViewById<AppCompatImageView>(R.id.iv_wallpaper_recent_app)
    ivRecentScreen.setImageResource(guide.getWallpaperId())
    val wallpaper = container.findViewById<AppCompatImageView>(R.id.iv_wallpaper)
    val wallpaper3 = container.findViewById<AppCompatImageView>(R.id.iv_wallpaper_step_3)

    // On a 1080 px wide screen widgetSize is 540, so the home screen images decode at 540x1080; if
    // R.dimen._128dp resolves to 384 px, wallpaperSize is 696, giving 696x1392 for wallpaper and
    // 696x1044 for wallpaper3.
    val widgetSize = requireActivity().getWidth() / 2
    val wallpaperSize = requireActivity().getWidth() - resources.getDimensionPixelSize(R.dimen._128dp)

    if(ivHomeScreen != null) {
      // override fixes the decode size at a 1:2 aspect ratio, and centerCrop fills that box, so
      // the bitmap is not decoded at full resource size.
      Glide.with(this).load(R.drawable.bg_home_screen).centerCrop().override(widgetSize, widgetSize * 2)
        .dontAnimate().diskCacheStrategy(
          DiskCacheStrategy.AUTOMATIC
        ).transition(DrawableTransitionOptions.withCrossFade()).into(ivHomeScreen)
    }
    if(ivHomeScreen3 != null) {
      Glide.with(this).load(R.drawable.bg_home_screen).centerCrop().override(widgetSize, widgetSize * 2)
        .dontAnimate().diskCacheStrategy(
          DiskCacheStrategy.AUTOMATIC
        ).transition(DrawableTransitionOptions.withCrossFade()).into(ivHomeScreen3)
    }
    if(wallpaper != null)
      Glide.with(this)
      .load(R.drawable.bg_service_guide_wallpaper_blur).centerCrop()
      .override(wallpaperSize, wallpaperSize * 2).dontAnimate()
      .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(wallpaper)

    if(wallpaper3 != null)
    // Uses a 1:1.5 box instead of 1:2, matching the shorter image loaded into wallpaper3.
    Glide.with(this)
      .load(R.drawable.bg_service_guide_wallpaper_blur_haft).centerCrop()
      .override(wallpaperSize, (wallpaperSize * 1.5).toInt()).dontAnimate()
      .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(wallpaper3)

    ivRecentScreen.setImageResource(guide.getWallpaperId())

    binding.llWallpaperContainer.addView(container)



  }


  /**
   * Top inset goes to the toolbar's content padding; left, right and bottom go to the root, which
   * keeps its existing top padding so the top inset is not applied twice.
   */
  override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
    with(windowInsets.getInsets(
      WindowInsetsCompat.Type.systemBars() or
          WindowInsetsCompat.Type.ime() or
          WindowInsetsCompat.Type.displayCutout()
    )) {
      binding.toolbar.setContentPadding(0, top, 0, 0)
      binding.root
        .setPadding(
          left,
          binding.root.paddingTop,
          right,
          bottom
        )
    }
    // Returning CONSUMED stops these insets from being passed on to child views.
    return WindowInsetsCompat.CONSUMED
  }

  /**
   * Both placements are requested up front, under the same names that onBackPressed and the banner
   * layout rely on.
   */
  override fun loadAds() {
    actionHandler.loadInlineAd(requireActivity(), "service_guide_inline")
    actionHandler.loadInterstitialAd(requireActivity(), "back_from_service_guide_step")
  }

}
