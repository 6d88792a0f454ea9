/*
 * Builds an alert dialog whose controller uses either a given layout or the default one, and sets
 * the window gravity to bottom with horizontal fill. The Builder creates the dialog, copies the
 * builder params onto its controller, and then sets the cancel, dismiss and key behaviour.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.view.Gravity

import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes

open class NearAlertDialog @JvmOverloads constructor(
        context: Context,
        @StyleRes themeResId: Int = 0,
        createContextThemeWrapper: Boolean = true,
        @LayoutRes layoutId: Int = 0
) : AlertDialog(context, themeResId, createContextThemeWrapper, layoutId) {

    init {
        createController(layoutId)
    }

    override fun recreateController(layoutId: Int) {
        createController(layoutId)
    }

    /**
     * A positive layoutId selects the custom-layout controller and allows cancelling by touching
     * outside; 0 or a negative value uses the default controller and turns that off.
     */
    open fun createController(layoutId: Int) {
        if (layoutId > 0) {
            controller = AlertController(context, this, window, layoutId)
            setCanceledOnTouchOutside(true)
        } else {
            controller = AlertController(context, this, window)
            setCanceledOnTouchOutside(false)
        }
        // Skipped when window is null.
        window?.attributes?.apply {
            gravity = Gravity.BOTTOM or Gravity.FILL_HORIZONTAL
        }
    }


    open class Builder
    constructor(context: Context) : AlertDialog.Builder(context) {
        // Passes false for createContextThemeWrapper. The params are applied to the controller
        // before the dialog is shown, and the key listener is set only when one was given.
        override fun create(): AlertDialog {
            val dialog = NearAlertDialog(
                    params.context,
                    theme, false, layoutId
            )
            params.apply(dialog.controller)
            dialog.setCancelable(params.cancelable)
            dialog.setOnCancelListener(params.onCancelListener)
            dialog.setOnDismissListener(params.onDismissListener)
            params.onKeyListener?.let {
                dialog.setOnKeyListener(it)
            }
            return dialog
        }
    }


}
