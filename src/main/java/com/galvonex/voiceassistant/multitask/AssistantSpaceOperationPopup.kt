/*
 * Shows a focusable space menu with a new-task item and optional rename and delete items. It is
 * placed next to a touch point when one is given, otherwise above or below an anchor view. Flags
 * set at construction hide rename and delete. show rebuilds the popup on each call and keeps it in
 * popupWindow for dismiss, and each item click closes the menu before invoking its callback.
 */
package com.galvonex.voiceassistant.multitask

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.melvenix.client.databinding.PopupAssistantSpaceMoreBinding

class AssistantSpaceOperationPopup(
    private val context: Context,
    private val onNewTask: () -> Unit,
    private val onRename: () -> Unit,
    private val onDelete: () -> Unit,
    private val canRename: Boolean,
    private val canDelete: Boolean,
) {
    private var popupWindow: PopupWindow? = null

    fun show(
        anchor: View,
        touchX: Float,
        touchY: Float,
    ) {
        dismiss()
        val binding = PopupAssistantSpaceMoreBinding.inflate(LayoutInflater.from(context), null, false)
        binding.newTaskItem.setOnClickListener { onNewTaskClick(it) }
        if (canRename) {
            binding.renameItem.setOnClickListener { onRenameClick(it) }
        } else {
            // GONE items take no space and get no listener, so the menu size measured later counts
            // only the visible items.
            binding.renameItem.visibility = View.GONE
        }
        if (canDelete) {
            binding.deleteItem.setOnClickListener { onDeleteClick(it) }
        } else {
            binding.deleteItem.visibility = View.GONE
        }

        val popup = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isFocusable = true
            isTouchable = true
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(0))
        }

        popupWindow = popup
        // A touch point with no positive coordinate, such as (0, 0), means none was supplied, so
        // placement falls back to the anchor.
        if (touchX > 0f || touchY > 0f) {
            showAtPosition(popup, anchor, touchX, touchY)
        } else {
            showAtAnchor(popup, anchor)
        }
    }

    fun dismiss() {
        popupWindow?.takeIf { it.isShowing }?.dismiss()
        popupWindow = null
    }

    // Next to the touch point, kept inside the screen width; below the point when there is no room above.
    private fun showAtPosition(
        popup: PopupWindow,
        anchor: View,
        touchX: Float,
        touchY: Float,
    ) {
        // Measured before showing because the content has no size yet, and its size decides where
        // it fits.
        popup.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val contentWidth = popup.contentView.measuredWidth
        val contentHeight = popup.contentView.measuredHeight
        val screenWidth = anchor.context.resources.displayMetrics.widthPixels
        val margin = dpToPx(anchor.context, 4)

        val targetX = touchX.toInt()
        val targetY = touchY.toInt()
        // With screen width 1080, content width 400, margin 11 and touchX 800, the right edge 800
        // + 11 + 400 = 1211 passes 1069. The menu is therefore pulled left to 1080 - 400 - 11 =
        // 669. Otherwise it starts just right of the touch.
        val finalX = when {
            targetX + margin + contentWidth > screenWidth - margin -> screenWidth - contentWidth - margin
            else -> targetX + margin
        }

        val finalY = when {
            // With touchY 300 and content height 350, 300 - 350 - 11 = -61 is under the 11px
            // margin, so the menu opens at 311, below the touch.
            targetY - contentHeight - margin < margin -> targetY + margin
            else -> targetY - contentHeight - margin
        }

        // Keeps the left edge at least one margin in from the screen, even when the content is
        // wider than the screen.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, finalX.coerceAtLeast(margin), finalY)
    }

    // Right-aligned above the anchor; falls back to below it when there is no room on top.
    private fun showAtAnchor(popup: PopupWindow, anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val anchorWidth = if (anchor.width > 0) anchor.width else anchor.measuredWidth
        popup.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupWidth = popup.contentView.measuredWidth
        val popupHeight = popup.contentView.measuredHeight

        val verticalGap = dpToPx(anchor.context, 4)
        val rightMargin = dpToPx(anchor.context, 4)
        val targetX = (location[0] + anchorWidth - popupWidth - rightMargin).coerceAtLeast(0)
        val targetY = location[1] - popupHeight - verticalGap

        if (targetY > 0) {
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, targetX, targetY)
            return
        }

        popup.showAtLocation(
            anchor,
            Gravity.NO_GRAVITY,
            targetX,
            location[1] + anchor.height + verticalGap
        )
    }

    private fun dpToPx(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    private fun onNewTaskClick(view: View) {
        // Closing first lets the callback open another dialog or popup without this menu still
        // showing.
        dismiss()
        onNewTask()
    }

    private fun onRenameClick(view: View) {
        dismiss()
        onRename()
    }

    private fun onDeleteClick(view: View) {
        dismiss()
        onDelete()
    }
}
