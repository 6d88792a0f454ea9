/*
 * Shows a focusable two-item menu for a hidden task, right-aligned above an anchor view, or below
 * it when there is no room above. show rebuilds the popup on every call and keeps it in
 * popupWindow for dismiss. Each item click closes the menu before running its callback.
 */
package com.galvonex.voiceassistant.multitask

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.melvenix.client.databinding.PopupAssistantHiddenTaskMoreBinding

class AssistantHiddenTaskOperationPopup(
    private val context: Context,
    private val onCancelArchive: () -> Unit,
    private val onDelete: () -> Unit,
) {
    private var popupWindow: PopupWindow? = null

    fun show(anchor: View) {
        // Closing any earlier menu first means repeated taps replace it instead of stacking a
        // second one.
        dismiss()
        val binding = PopupAssistantHiddenTaskMoreBinding.inflate(LayoutInflater.from(context), null, false)
        binding.cancelArchiveItem.setOnClickListener { onCancelArchiveClick(it) }
        binding.deleteItem.setOnClickListener { onDeleteClick(it) }

        val popup = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isFocusable = true
            isTouchable = true
            isOutsideTouchable = true
            // Color 0 is fully transparent, so only the inflated layout's own background is
            // visible.
            setBackgroundDrawable(ColorDrawable(0))
        }

        popupWindow = popup
        showAtAnchor(popup, anchor)
    }

    fun dismiss() {
        popupWindow?.takeIf { it.isShowing }?.dismiss()
        popupWindow = null
    }

    // Right-aligned above the anchor; falls back to below it when there is no room on top.
    private fun showAtAnchor(popup: PopupWindow, anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val anchorWidth = if (anchor.width > 0) anchor.width else anchor.measuredWidth
        // The content has no size until it is shown, so it is measured here to work out a position
        // before showAtLocation.
        popup.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupWidth = popup.contentView.measuredWidth
        val popupHeight = popup.contentView.measuredHeight

        val verticalGap = dpToPx(anchor.context, 4)
        val rightMargin = dpToPx(anchor.context, 4)
        // Suppose the anchor's left edge is at 900, its width is 100, the popup is 300 wide and
        // 4dp is 11px at density 2.75. Then x = 900 + 100 - 300 - 11 = 689. A negative result is
        // clamped to the screen's left edge.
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
        // Adding 0.5 before truncating rounds to the nearest whole pixel, so at density 2.75, 4dp
        // gives 11.
        return (dp * density + 0.5f).toInt()
    }

    private fun onCancelArchiveClick(view: View) {
        dismiss()
        onCancelArchive()
    }

    private fun onDeleteClick(view: View) {
        dismiss()
        onDelete()
    }
}
