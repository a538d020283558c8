package app.splash.startup

import app.ads.LoadAdsBlock
import com.elnetra.featurefirst.splash.SplashActivity
import en.n_2
import ln.e_2

suspend fun splashAds(viewModel: SplashActivity, state: Int) {
	// Only state 0 hands a LoadAdsBlock to n_2.u; any other value calls n_2.h instead.
	when (state) {
			0 -> {
				n_2.u(e_2.c, LoadAdsBlock(1, null, viewModel))
				return
			}

			else -> {
				n_2.h(3000L)
				// Only the property access itself is performed; its value is not used
				viewModel.viewModel
				return
			}
	}
}
