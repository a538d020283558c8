package dialog

import app.resources.LayoutRes
import app.resources.StorageIcons
import com.google.android.play.core.integrity.viewBinding
import com.elnetra.featuremain.databinding.DialogWhatsappIsNotInstallBinding
import en.loadImageInto

class WhatsappNotInstalledDialog : StorageCategoryItem(LayoutRes.dialog_whatsapp_is_not_install, 1) {
    /**
     * Sets the banner image here, alongside the two button handlers.
     */
    override fun setupListeners() {
        loadImageInto(binding.ivBanner, StorageIcons.banner_whatsapp)
        binding.visitStore.setOnClickListener {
            dismiss()
        }
        // Closes the dialog with no other action.
        binding.cancel.setOnClickListener { dismiss() }
    }

    override val binding: DialogWhatsappIsNotInstallBinding by viewBinding(DialogWhatsappIsNotInstallBinding::bind)
}
