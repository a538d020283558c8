package com.elnetra.featuremain.ui

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import app.background.BaseFragment
import app.cleanup.SelectScan
import app.cleanup.ShowMessageHost
import app.cleanup.ShowRestoredHost
import app.fragment.Screen
import app.referrer.setOnClick
import app.referrer.setVisible
import com.elnetra.base.BaseApp
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.OtherType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import com.elnetra.featuremain.databinding.FragmentHomeBinding
import dagger.hilt.android.AndroidEntryPoint

/**
 * The home screen, at the bottom of the main screen's stack: each entry asks the hub
 * (BaseMainActivity) for its feature through the router's event, and back here leaves the app.
 */
@AndroidEntryPoint(BaseFragment::class)
class MainFragment : Hilt_MainFragment(R.layout.fragment_home, 0) {

    override val binding: FragmentHomeBinding by viewBinding(FragmentHomeBinding::bind)
    override val viewModel: MainViewModel by activityViewModels()
    override val screen: Screen = Screen.Main

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return WindowInsetsCompat.CONSUMED
    }

    override fun setupListeners() {
        binding.ivSetting setOnClick { dispatchEvent(MainFeatureEvent.ShowSettings) }
        binding.layoutPremium setOnClick { dispatchEvent(MainFeatureEvent.ShowSubscription(false)) }
        binding.tvRecoverPhotos setOnClick { dispatchEvent(SelectScan(PhotoType)) }
        binding.tvRecoverVideos setOnClick { dispatchEvent(SelectScan(VideoType)) }
        binding.tvRecoverFiles setOnClick { dispatchEvent(SelectScan(OtherType)) }
        binding.tvWhatsappMessages setOnClick { dispatchEvent(ShowMessageHost(Screen.RecoveryMessagesList)) }
        binding.tvRestoredFiles setOnClick { dispatchEvent(ShowRestoredHost(Screen.RestoredPager)) }
        binding.tvScreenshotRemover setOnClick { dispatchEvent(MainFeatureEvent.ShowWelneZa) }
        binding.tvStorageAnalysis setOnClick { dispatchEvent(MainFeatureEvent.ShowAnalytics) }
        binding.tvDuplicateFiles setOnClick { dispatchEvent(MainFeatureEvent.ShowDuplicateFiles) }
        binding.tvKeepServiceAlive setOnClick { dispatchEvent(MainFeatureEvent.ShowPelriTix) }
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // A reloaded config may turn the subscription offer on or off.
        observe(viewModel.homeReloads) { updatePremium() }
    }

    override fun onResume() {
        super.onResume()
        updatePremium()
        // A tap on a WhatsApp alert came through the splash (BaseApp.pendingFlags): its messages,
        // or the media for the media alert, open over home once.
        if (BaseApp.pendingFlags.first) {
            val media = BaseApp.pendingFlags.second
            BaseApp.pendingFlags = false to false
            dispatchEvent(ShowMessageHost(if (media) Screen.RecoveryMediaList else Screen.RecoveryMessagesList))
        }
    }

    /** The subscription offer shows while it is on and nothing is bought yet. */
    private fun updatePremium() {
        binding.layoutPremium.setVisible(remoteConfig.getIapConfig().enabled && !appPreferences.isPremium())
    }
}
