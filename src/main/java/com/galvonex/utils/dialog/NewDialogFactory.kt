/*
 * Builds and shows a two-button confirmation dialog from a fixed layout. Blank titles and messages
 * are hidden, and each button dismisses the dialog before running its callback. showConfirmDialog
 * fills in the views, creates the AlertDialog and lets the caller adjust the inflated view. It
 * then shows the dialog and only afterwards passes it to applyDialogWindow to restyle and size the
 * window. The returned dialog is already visible.
 */
package com.galvonex.utils.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.ocrm.im.R

object NewDialogFactory {

    /**
     * 显示通用确认弹窗（取消 / 确认，可选标题、正文、确认文字颜色、是否可取消、取消回调与自定义配置）
     */
    @JvmStatic
    fun showConfirmDialog(
        context: Context,
        cancelText: CharSequence,
        confirmText: CharSequence,
        onConfirm: () -> Unit,
        title: CharSequence? = null,
        message: CharSequence? = null,
        @ColorInt textColor: Int? = null,
        cancelable: Boolean = true,
        onCancel: (() -> Unit)? = null,
        configureView: ((View) -> Unit)? = null
    ): AlertDialog {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_assistant_confirm, null)
        val ivTitle: TextView = view.findViewById(R.id.tvTitle)
        val ivMessage: TextView = view.findViewById(R.id.tvMessage)
        val btnCancel: TextView = view.findViewById(R.id.btnCancel)
        val btnConfirm: TextView = view.findViewById(R.id.btnConfirm)
        // Blank counts as missing, so a title or message made only of whitespace hides its view.
        val hasTitle = !title.isNullOrBlank()
        val hasMessage = !message.isNullOrBlank()

        if (hasTitle) {
            ivTitle.isVisible = true
            ivTitle.text = title
        } else {
            ivTitle.isVisible = false
        }

        if (hasMessage) {
            ivMessage.isVisible = true
            ivMessage.text = message
            // 没有标题时给正文补上顶部间距
            if (!hasTitle) {
                // Converts 24dp to pixels, rounding to nearest. At density 2.75 this gives 24 ×
                // 2.75 + 0.5 = 66.5, which truncates to 66 px.
                val top = (24 * context.resources.displayMetrics.density + 0.5f).toInt()
                ivMessage.setPaddingRelative(
                    ivMessage.paddingStart,
                    top,
                    ivMessage.paddingEnd,
                    ivMessage.paddingBottom
                )
            }
        } else {
            ivMessage.isVisible = false
        }
        btnCancel.text = cancelText
        btnConfirm.text = confirmText
        // Without a caller-supplied textColor, the confirm text falls back to a fixed color
        // resource.
        btnConfirm.setTextColor(textColor ?: ContextCompat.getColor(context, R.color.skill_text_delete))
        val dialog = AlertDialog.Builder(context)
            .setView(view)
            .create()
        dialog.setCancelable(cancelable)
        // One flag controls both back-press cancelling and cancelling by touching outside the
        // dialog.
        dialog.setCanceledOnTouchOutside(cancelable)
        if (onCancel != null) {
            dialog.setOnCancelListener { onCancel() }
        }
        btnCancel.setOnClickListener {
            // dismiss() does not fire the OnCancelListener, so onCancel runs once here instead of
            // twice.
            dialog.dismiss()
            onCancel?.invoke()
        }
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirm()
        }
        // Runs before show(), so any changes the caller makes to the view override the defaults
        // set above.
        configureView?.invoke(view)

        dialog.show()
        // Window styling is applied after show(), so it acts on the window that is actually
        // displayed.
        applyDialogWindow(context, dialog)
        return dialog
    }

    // 透明背景、半透明遮罩，宽度为屏宽减去两侧边距且不超过 280dp
    private fun applyDialogWindow(context: Context, dialog: AlertDialog) {
        val window = dialog.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setDimAmount(0.4f)
        val metrics = context.resources.displayMetrics
        // With density 3 and a 1080 px screen, the margin is 324 px, giving a width of 756 px,
        // which is below the 840 px cap.
        val margin = (54 * 2 * metrics.density).toInt()
        val width = (metrics.widthPixels - margin).coerceAtMost((280 * metrics.density).toInt())
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
