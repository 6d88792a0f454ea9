/*
 * Shows a permission notice dialog with a hide checkbox, a cancel button and a button that opens a
 * fixed article URL as a web page. The checkbox only records its state in a field. That state is
 * written to the user's preferences when either button is pressed, just before dismissal, and only
 * if the box is ticked. getKey exposes the preference key so that other code can read the same
 * flag.
 */
package com.galvonex.web.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.databinding.ViewDataBinding
import com.melvenix.android.data.prefs.GlobalPrefs
import com.melvenix.android.util.StringUtils
import com.melvenix.client.databinding.WebMtpMoreItemsPermissionDialogBinding
import com.ocrm.im.R
import com.galvonex.utils.dialog.BaseDialogFragment
import com.galvonex.web.ui.LightAppUIHelper

class PermissionDialog : BaseDialogFragment() {

    /**
     * Carries the checkbox state from the change listener to saveHideState; it starts false, so
     * nothing is saved unless the user ticks the box.
     */
    private var hideTryDialogChecked = false

    override fun getLayoutResId(): Int = R.layout.web_mtp_more_items_permission_dialog

    override fun initData() {
        // A centred dialog of its own size (the base's window style), cancelled by a touch outside.
        setCanCancelOutside(true)
    }

    override fun bindData(binding: ViewDataBinding) {
        // A transparent window background leaves the layout's own background as the only one
        // visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Listeners are attached only when the binding is the expected generated type; otherwise
        // the buttons get no handlers.
        if (binding is WebMtpMoreItemsPermissionDialogBinding) {
            binding.hideCheckBox.setOnCheckedChangeListener { _, isChecked ->
                onHideCheckChanged(isChecked)
            }
            binding.cancelButton.setOnClickListener { onCancelClicked(it) }
            binding.openArticleButton.setOnClickListener { onOpenArticleClicked(it) }
        }
    }

    private fun onHideCheckChanged(isChecked: Boolean) {
        hideTryDialogChecked = isChecked
    }

    private fun onCancelClicked(view: View) {
        saveHideState()
        dismiss()
    }

    private fun onOpenArticleClicked(view: View) {
        val activity = activity
        val mtpUrl = PERMISSION_ROUTE_URL
        // If the fragment has no activity, the page is not opened, but the state is still saved
        // and the dialog dismissed.
        if (activity != null && !StringUtils.isEmpty(mtpUrl)) {
            LightAppUIHelper.startWebByUrl(activity, mtpUrl)
        }
        saveHideState()
        dismiss()
    }

    fun saveHideState() {
        // Only true is ever written, so unticking the box never clears a flag saved earlier.
        if (hideTryDialogChecked) {
            GlobalPrefs.getUserFeature().putBoolean(HIDE_TRY_DIALOG_KEY, true)
        }
    }

    companion object {
        private const val PERMISSION_ROUTE_URL = "https://hub.example/pubacc-front/article?id=78d70c15-7545-4821-b37b-a8dc457cbf19&p=XT-f327e32f-e1c1-457b-8122-df19768b88a0&f=KGEuJxCX&appid=YOUR_APP_ID"

        private const val HIDE_TRY_DIALOG_KEY = "hideTryDialog"

        /**
         * Returns the same key that saveHideState writes under.
         */
        fun getKey() = HIDE_TRY_DIALOG_KEY
    }
}
