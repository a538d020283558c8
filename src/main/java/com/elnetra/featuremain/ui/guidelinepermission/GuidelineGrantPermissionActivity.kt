/*
 * Shows a full-screen guide for granting storage access, with a title that includes the app name,
 * and closes itself when tapped anywhere.
 */
package com.elnetra.featuremain.ui.guidelinepermission

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import com.elnetra.featuremain.R
import com.elnetra.featuremain.databinding.ActivityGuidelineGrantPermissionBinding
import dagger.hilt.android.AndroidEntryPoint
import viewbinding.viewBinding

@AndroidEntryPoint(AppCompatActivity::class)
class GuidelineGrantPermissionActivity : Hilt_GuidelineGrantPermissionActivity(R.layout.activity_guideline_grant_permission) {
    /**
     * The binding is built lazily from the activity's layout inflater, so it is first created when
     * onCreate reads it.
     */
    private val binding by viewBinding { ActivityGuidelineGrantPermissionBinding.inflate(it.layoutInflater) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Passing false asks for light icons on both system bars, and each call makes its own
        // controller over the same window.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = false
        // The app name fills the format argument of the title string.
        binding.title.text = getString(R.string.storage_per_guide_title, getString(R.string.app_name))
        binding.root.setOnClickListener {
            finish()
        }
    }
}
