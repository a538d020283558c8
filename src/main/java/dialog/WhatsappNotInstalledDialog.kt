/*
 * Dialog showing a banner image: setupListeners loads the image into the header, and both the
 * visitStore and cancel buttons only dismiss the dialog.
 */
package dialog

import com.elnetra.android.R
import com.google.android.play.core.integrity.viewBinding
import com.elnetra.featuremain.databinding.DialogWhatsappIsNotInstallBinding
import en.loadImageInto

class WhatsappNotInstalledDialog : StorageCategoryItem(R.layout.dialog_whatsapp_is_not_install, 1) {
    override fun setupListeners() {
        // The image is loaded each time setupListeners runs.
        loadImageInto(binding.ivBanner, R.drawable.banner_whatsapp)
        binding.visitStore.setOnClickListener {
            dismiss()
        }
        binding.cancel.setOnClickListener { dismiss() }
    }

    override val binding: DialogWhatsappIsNotInstallBinding by viewBinding(DialogWhatsappIsNotInstallBinding::bind)
}
