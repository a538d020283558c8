package fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.elnetra.base.BaseApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Helpers the saved screen calls on itself. */
object FragmentExt {
    fun getStatusBarHeight(fragment: Fragment): Int = BaseApp.statusBarHeight

    /** Runs [block] while the fragment's view exists. */
    fun launchOnCreated(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) {
        fragment.viewLifecycleOwner.lifecycleScope.launch(block = block)
    }

    /** Runs [block] each time the fragment's view is started (it is cancelled when it stops). */
    fun launchOnStarted(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) {
        val owner = fragment.viewLifecycleOwner
        owner.lifecycleScope.launch { owner.repeatOnLifecycle(Lifecycle.State.STARTED, block) }
    }
}
