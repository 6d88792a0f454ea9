/*
 * Builds a small action menu for one task and shows it as a focusable PopupWindow near a touch
 * point. show() first closes any open popup, inflates the layout, labels the pin button from
 * isPinned, and makes each of the five buttons close the popup before running its callback.
 * showAtLocation measures the content and keeps the popup on screen. The only shared state is
 * popupWindow, which dismiss() clears so that a later show() starts fresh.
 */
package com.galvonex.voiceassistant.multitask

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.melvenix.client.databinding.PopupAssistantTaskMoreBinding
import com.ocrm.im.R

/**
 * Popup menu for task operations.
 */
class AssistantTaskOperationPopup(
    private val context: Context,
    private val isPinned: Boolean,
    private val onRename: () -> Unit,
    private val onPin: () -> Unit,
    private val onMove: () -> Unit,
    private val onHide: () -> Unit,
    private val onDelete: () -> Unit
) {
    /**
     * Holds the window that is currently shown, or null when none is open.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Adding 0.5 rounds to the nearest pixel: at density 2.75, 4 dp gives 11.5, which becomes 11.
     */
    private fun dpToPx(ctx: Context, dp: Int): Int =
        (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()

    /** Shows the popup just above the touch point, kept inside the screen's horizontal edges. */
    private fun showAtLocation(window: PopupWindow, anchor: View, x: Float, y: Float) {
        // UNSPECIFIED measuring gives the content's natural size before it is shown, which the
        // placement math needs.
        window.contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val contentWidth = window.contentView.measuredWidth
        val contentHeight = window.contentView.measuredHeight
        val screenWidth = anchor.context.resources.displayMetrics.widthPixels
        val margin = dpToPx(anchor.context, 4)
        var left = x.toInt() + margin
        // Example: with screenWidth 1080, margin 11, width 400 and x 900, left is 911 and
        // overflows, so left becomes 669.
        if (left + contentWidth > screenWidth - margin) {
            left = screenWidth - contentWidth - margin
        }
        // When there is no room above, top falls below the margin and the popup goes below the
        // touch point instead.
        val top = y.toInt() - contentHeight - margin
        window.showAtLocation(
            anchor,
            Gravity.NO_GRAVITY,
            if (left < margin) margin else left,
            if (top < margin) y.toInt() + margin else top
        )
    }

    fun dismiss() {
        // Calling this when nothing is shown does nothing.
        popupWindow?.takeIf { it.isShowing }?.dismiss()
        popupWindow = null
    }

    fun show(anchor: View, x: Float, y: Float) {
        // Only one popup from this object is open at a time.
        dismiss()
        val popupBinding = PopupAssistantTaskMoreBinding.inflate(
            LayoutInflater.from(context),
            null,
            false
        )
        popupBinding.pinButton.text = context.getString(
            if (isPinned) R.string.ai_assistant_task_unpin
            else R.string.ai_assistant_task_pin
        )
        // The menu closes before each callback runs.
        popupBinding.renameButton.setOnClickListener {
            dismiss()
            onRename()
        }
        popupBinding.pinButton.setOnClickListener {
            dismiss()
            onPin()
        }
        popupBinding.moveButton.setOnClickListener {
            dismiss()
            onMove()
        }
        popupBinding.hideButton.setOnClickListener {
            dismiss()
            onHide()
        }
        popupBinding.deleteButton.setOnClickListener {
            dismiss()
            onDelete()
        }

        popupWindow = PopupWindow(
            popupBinding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isFocusable = true
            isTouchable = true
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
        showAtLocation(popupWindow!!, anchor, x, y)
    }
}
