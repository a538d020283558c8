/*
 * Hosts an UninstallFragment in R.id.uninstall_container, binding the layout through viewBinding
 * and getting its view model from viewModels(). onCreate prepares the window, lets the base class
 * create, sets the content view, then puts a fresh fragment into the container, tagged by its
 * class name.
 */
package com.elnetra.featurefirst.uninstall

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.elnetra.base.ui.BaseActivity
import com.elnetra.featurefirst.R
import com.elnetra.featurefirst.databinding.ActivityUninstallBinding
import dagger.hilt.android.AndroidEntryPoint
import ui.prepareWindow
import uninstall.UninstallFragment
import viewbinding.viewBinding

@AndroidEntryPoint(BaseActivity::class)
class UninstallActivity :
    Hilt_UninstallActivity<UninstallViewModel, ActivityUninstallBinding>(R.layout.activity_uninstall) {
    override val isInsetsEnabled: Boolean = true

    /**
     * Hands back consumed insets rather than the ones it was given, so no inset handling happens
     * here even though isInsetsEnabled is true.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        return WindowInsetsCompat.CONSUMED
    }

    override val binding: ActivityUninstallBinding by viewBinding(ActivityUninstallBinding::bind, R.id.uninstall_container)
    override val viewModel: UninstallViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        prepareWindow(this)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val fragment = UninstallFragment()
        val name = UninstallFragment::class.java.name
        // Remove an already shown instance together with its back stack entry before adding a new one
        if (supportFragmentManager.findFragmentByTag(name) != null) {
            supportFragmentManager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // allowStateLoss lets this commit go ahead even after state was saved, at the risk of the
        // transaction being lost on restore.
        supportFragmentManager.commit(allowStateLoss = true) {
            setReorderingAllowed(true)
            replace(R.id.uninstall_container, fragment, name)
            // Naming the back stack entry after the tag is what lets the inclusive pop above find
            // and remove it on a later onCreate.
            addToBackStack(name)
        }
    }
}
