package lormeren

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import app.action.ActionHandlerImpl
import app.action.BannerEvent
import app.action.InterstitialEvent
import app.activity.LaunchViewModel
import app.ads.loadInlineAd
import app.ads.loadInterstitialAd
import app.background.BaseFragment
import app.config.ConfigHolder
import app.extensions.onSafeClickListener
import app.extensions.visible
import app.fragment.Screen
import app.utils.getWidth
import com.bumptech.glide.Glide
import com.google.android.play.core.integrity.r_2
import pelritix.PreventClosedViewModel
import com.elnetra.pelritix.R
import com.elnetra.pelritix.databinding.FragmentPelriTixEnsureAppNotAccidentallyClosedBinding
import annotations.m_2
import n7.c_2

class PelriTixEnsureAppFragment : BaseFragment(R.layout.fragment_service_guide_ensure_app_not_accidentally_closed, 11) {

  private val viewModel by viewModels<PreventClosedViewModel>(
      ownerProducer = { requireActivity() })

  override val viewModelLaunchViewModel: LaunchViewModel?
    get() = viewModel

  override val screen = Screen.HOW_TO_USE

  override val binding: FragmentPelriTixEnsureAppNotAccidentallyClosedBinding by r_2.v(
      FragmentPelriTixEnsureAppNotAccidentallyClosedBinding::bind)

  override fun setUpViewModel() {
    super.setUpViewModel()
    // The banner container stays hidden until a banner reports it has loaded, so no empty slot
    // shows while the ad is pending.
    r_2.i(this, (actionHandler as ActionHandlerImpl).bannerEventsFlow) {
      if (it == BannerEvent.OnAdLoaded) binding.bannerContainer.visible()
    }
    // Leaving this screen is tied to the interstitial closing, so the ad shown on back finishes
    // before the back stack is popped.
    r_2.i(this, (actionHandler as ActionHandlerImpl).interstitialEventsFlow) {
      if (it == InterstitialEvent.OnAdClosed) {
        actionHandler.navController.popBackStack()
      }
    }
  }

  /**
   * The placement name must match the one preloaded in addAppEventListener. Popping the back stack
   * is left to the interstitial-closed handler.
   */
  override fun onActionBack() {
    (actionHandler as ActionHandlerImpl).showAd(
      requireActivity(), "back_from_service_guide_step"
    )
  }

  override fun onSetUpView() {
    binding.toolbar.binding.ivLeft.onSafeClickListener {

      onActionBack()

    }
    val guide = ConfigHolder.ConfigValue.getInstance()

    // Without a config value there is nothing to draw, so the screen is left instead.
    if(guide==null){
      onActionBack()
      return
    }
    binding.ivWallpaper.setImageResource(guide.getWallpaperId())
    // The guide layout comes from config and is attached to llWallpaperContainer only at the end
    // of this method.
    val container =   LayoutInflater.from(requireContext()).inflate(guide.getLayoutId(), null)
    val ivHomeScreen = container.findViewById<AppCompatImageView>(R.id.iv_home_screen)
    val ivHomeScreen3 = container.findViewById<AppCompatImageView>(R.id.iv_home_screen_step3)
    val ivRecentScreen = container.findViewById<AppCompatImageView>(R.id.iv_wallpaper_recent_app)
    ivRecentScreen.setImageResource(guide.getWallpaperId())
    val wallpaper = container.findViewById<AppCompatImageView>(R.id.iv_wallpaper)
    val wallpaper3 = container.findViewById<AppCompatImageView>(R.id.iv_wallpaper_step_3)

    // Example: a 1080 px wide activity gives widgetSize 540, so home images decode at 540x1080.
    val widgetSize = requireActivity().getWidth() / 2
    val wallpaperSize = requireActivity().getWidth() - resources.getDimensionPixelSize(R.dimen._128dp)

    // Each guide layout may lack some of these views, so every lookup is null-checked before
    // loading.
    if(ivHomeScreen != null) {
      Glide.with(this).load(R.drawable.bg_home_screen).s().override(widgetSize, widgetSize * 2)
        .b().e(
          m_2.a
        ).G(c_2.b()).into(ivHomeScreen)
    }
    if(ivHomeScreen3 != null) {
      Glide.with(this).load(R.drawable.bg_home_screen).s().override(widgetSize, widgetSize * 2)
        .b().e(
          m_2.a
        ).G(c_2.b()).into(ivHomeScreen3)
    }
    if(wallpaper != null)
      Glide.with(this)
      .load(R.drawable.bg_service_guide_wallpaper_blur).s()
      .override(wallpaperSize, wallpaperSize * 2).b()
      .e(m_2.a)
      .G(c_2.b())
      .into(wallpaper)

    // Example: wallpaperSize 800 gives an 800x1200 decode for the half image.
    if(wallpaper3 != null)
    Glide.with(this)
      .load(R.drawable.bg_service_guide_wallpaper_blur_haft).s()
      .override(wallpaperSize, (wallpaperSize * 1.5).toInt()).b()
      .e(m_2.a)
      .G(c_2.b())
      .into(wallpaper3)

    ivRecentScreen.setImageResource(guide.getWallpaperId())

    binding.llWallpaperContainer.addView(container)



  }


  override fun onLoadConsent(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
    // 655: system bars, IME and display cutout
    with(windowInsets.getInsets(655)) {
      // The top inset goes to the toolbar, and the root keeps its own top padding, so the top
      // inset is not applied twice.
      binding.toolbar.setContentPadding(0, top, 0, 0)
      binding.root
        .setPaddingRelative(
          left,
          binding.root.paddingTop,
          right,
          bottom
        )
    }
    // Consuming stops child views from receiving and applying these insets again.
    return WindowInsetsCompat.CONSUMED
  }

  override fun addAppEventListener() {
    actionHandler.loadInlineAd(requireActivity(), "service_guide_inline")
    actionHandler.loadInterstitialAd(requireActivity(), "back_from_service_guide_step")
  }

}
