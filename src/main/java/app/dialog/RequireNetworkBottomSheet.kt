package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elnetra.featurefirst.databinding.DialogRequireNetworkBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Asks for a network connection before the splash goes on. The sheet can't be dismissed by a tap
 * outside or by back: the caller decides in its OK and cancel actions.
 */
class RequireNetworkBottomSheet : BottomSheetDialogFragment() {

    private var actionOk: () -> Unit = {}
    private var actionCancel: () -> Unit = {}

    fun setActionOk(action: () -> Unit) {
        actionOk = action
    }

    fun setActionCancel(action: () -> Unit) {
        actionCancel = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogRequireNetworkBinding.inflate(inflater, container, false).apply {
            btnOk.setOnClickListener { actionOk() }
            btnCancel.setOnClickListener { actionCancel() }
        }.root
}
