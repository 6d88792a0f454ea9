/*
 * Builds an alert dialog with an image header that always uses ImageAlertController. Its Builder
 * collects the usual alert params plus image settings. create builds the dialog, applies the base
 * params and then AppendParams to the controller, and copies the cancel, dismiss and key settings.
 * onCreate lets AlertDialog build the content first; only then does the controller bind its image
 * views and restyle the title and panels.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes

import com.heytap.nearx.uikit.R

open class NearImageDialog : AlertDialog {

    constructor(context: Context) : super(context)

    constructor(
            context: Context,
            @StyleRes themeResId: Int,
            createContextThemeWrapper: Boolean,
            @LayoutRes layoutId: Int
    ) : super(context, themeResId, createContextThemeWrapper, layoutId) {
        createController(layoutId)
    }

    override fun recreateController(layoutId: Int) {
        createController(layoutId)
    }

    /**
     * Throws IllegalArgumentException when window is null. The controller is always an
     * ImageAlertController, outside-touch cancel is turned off, and the dialog animation style is
     * set.
     */
    open fun createController(layoutId: Int) {
        controller = ImageAlertController(
                context,
                this,
                window ?: throw IllegalArgumentException(" window must not be null ")
        )
        setCanceledOnTouchOutside(false)
        window?.setWindowAnimations(R.style.NXColorDialogAnimation)
    }

    /**
     * The order matters: bindViews looks its views up with findViewById, which needs the content
     * that super.onCreate sets up. The cast assumes the controller was made by createController.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (controller as ImageAlertController).let {
            it.bindViews()
            it.setBackgroundImages()
            it.setTitleTextWhite()
        }
    }

    class Builder
    constructor(context: Context) : AlertDialog.Builder(context) {

        // One instance per builder; its values reach the controller only in create.
        private val appendParams = ImageAlertController.AppendParams()

        // Like most overrides below, this only calls super and returns this Builder so calls can
        // be chained.
        override fun setItems(
                items: Array<CharSequence>,
                checkedItem: Int,
                listener: DialogInterface.OnClickListener
        ): Builder {
            super.setItems(items, checkedItem, listener)
            return this
        }

        // Unlike the other overrides, this resolves the text from the builder's context at call
        // time and writes params.message directly.
        override fun setMessage(messageId: Int): Builder {
            params.apply {
                params.message = params.context.getText(messageId)
            }
            return this
        }

        override fun setLayout(layoutResId: Int): Builder {
            super.setLayout(layoutResId)
            return this
        }

        override fun setView(view: View): Builder {
            super.setView(view)
            return this
        }

        override fun create(): AlertDialog {
            val dialog = NearImageDialog(
                    params.context,
                    theme, false, layoutId
            )
            params.apply(dialog.controller)
            // Applied after the base params and before the dialog is shown, so the image settings
            // are in place when onCreate calls bindViews.
            appendParams.apply(dialog.controller as ImageAlertController)
            dialog.setCancelable(params.cancelable)
            dialog.setOnCancelListener(params.onCancelListener)
            dialog.setOnDismissListener(params.onDismissListener)
            params.onKeyListener?.let {
                dialog.setOnKeyListener(it)
            }
            return dialog
        }


        override fun setTitle(titleId: Int): Builder {
            super.setTitle(titleId)
            return this
        }

        override fun setItemsWithColors(
                items: Array<out CharSequence>,
                listener: DialogInterface.OnClickListener,
                textColor: IntArray
        ): Builder {
            super.setItemsWithColors(items, listener, textColor)
            return this
        }

        override fun setIcon(iconId: Int): Builder {
            super.setIcon(iconId)
            return this
        }

        override fun setMessage(message: CharSequence): Builder {
            super.setMessage(message)
            return this
        }

        override fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener): Builder {
            super.setPositiveButton(textId, listener)
            return this
        }

        override fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener): Builder {
            super.setNegativeButton(text, listener)
            return this
        }

        override fun setNeutralButton(textId: Int, listener: DialogInterface.OnClickListener): Builder {
            super.setNeutralButton(textId, listener)
            return this
        }
    }
}
