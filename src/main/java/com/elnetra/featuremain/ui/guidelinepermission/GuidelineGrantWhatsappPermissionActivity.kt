/*
 * Shows a full-screen image guide for granting WhatsApp media access and closes when any part of
 * its root view is tapped, with light icons requested for the status and navigation bars.
 */
package com.elnetra.featuremain.ui.guidelinepermission

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import com.elnetra.featuremain.R
import com.elnetra.featuremain.databinding.ActivityGuidelineGrantWhatsappPermissionBinding
import dagger.hilt.android.AndroidEntryPoint
import en.loadImage
import viewbinding.viewBinding

@AndroidEntryPoint(AppCompatActivity::class)
class GuidelineGrantWhatsappPermissionActivity :
    Hilt_GuidelineGrantWhatsappPermissionActivity(R.layout.activity_guideline_grant_whatsapp_permission) {
    /**
     * The binding is built lazily from the activity's layout inflater and is first created when
     * onCreate sets the content view.
     */
    private val binding by viewBinding { ActivityGuidelineGrantWhatsappPermissionBinding.inflate(it.layoutInflater) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = false
        // The guide picture is set in code through the loadImage extension.
        binding.imageView.loadImage(R.drawable.bg_guide_request_media_whatsapp)
        // The whole root acts as the dismiss control.
        binding.root.setOnClickListener {
            finish()
        }
    }
}
