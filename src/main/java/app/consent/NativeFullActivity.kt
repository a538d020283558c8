package app.consent

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.adstate.NativeAdUiResource
import com.elnetra.base.customviews.ads.BannerNativeContainerLayout
import com.elnetra.featuremain.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** The extras of NativeFullActivity. */
object Constants {
    /** The close button shows only after a wait. */
    const val DELAY = "delay"

    /** The ad is used up once shown, so the next request loads a new one. */
    const val DEL = "del"
}

/**
 * A loaded native ad of the scan-complete placement over the whole screen, with a close button.
 * With no native ad loaded there is nothing to show, and it closes at once.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class NativeFullActivity : Hilt_NativeFullActivity() {

    @Inject
    lateinit var admobManager: AdmobManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val resource = admobManager.findLoadedNativeAd(PLACE_NAME, 0, emptySet())
        if (resource == null) {
            finish()
            return
        }
        setContentView(R.layout.activity_native_full)
        findViewById<BannerNativeContainerLayout>(R.id.adContainer)!!.bindNative(resource)
        if (intent.getBooleanExtra(Constants.DEL, false)) {
            admobManager.markHolderUsed(resource.config, resource.index)
        }
        val close = findViewById<TextView>(R.id.btnClose)!!
        close.setOnClickListener { finish() }
        if (intent.getBooleanExtra(Constants.DELAY, false)) {
            close.visibility = FrameLayout.INVISIBLE
            Handler(Looper.getMainLooper()).postDelayed({ close.visibility = FrameLayout.VISIBLE }, CLOSE_DELAY_MS)
        }
    }

    private companion object {
        const val PLACE_NAME = "anchored_scan_complete"
        const val CLOSE_DELAY_MS = 3_000L
    }
}
