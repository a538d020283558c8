package ui.suspended

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * The app's dialogs that sit at the bottom of the screen: the layout given to the constructor is the
 * content (the subclass binds it), and [setupViews] places the window and fills the views once they
 * exist. The constructor's second number is accepted and not used.
 */
abstract class BaseBottomSheetDialog(@LayoutRes layoutId: Int, variant: Int = 0) : DialogFragment(layoutId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /** Window size, gravity and animation, then the views. */
    open fun setupViews() {}
}
