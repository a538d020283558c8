package com.google.android.gms.internal.ads

import android.content.Context
import android.widget.PopupWindow
import com.elnetra.featuremain.databinding.PopupDeleteMessageBinding

/**
 * The chat screen's "select messages" popup (not an ads class; the compiled app kept this small
 * holder under this name): [window] is its window while it shows, [binding] its views;
 * [onSelect] is told the choice.
 */
class jn_2(
    val context: Context,
    val isSelected: Boolean,
    val onSelect: (Boolean) -> Unit,
) {
    var window: PopupWindow? = null
    var binding: PopupDeleteMessageBinding? = null
}
