/*
 * Shows a small dropdown with two actions, creating a group and opening group settings, placed
 * under an anchor view. Each show() first drops any earlier popup, then inflates the menu and
 * wires each item to close the popup before running its callback. The popup is placed in screen
 * coordinates so that its right edge meets the anchor's right edge. popupWindow is the only state,
 * and dismiss() clears it.
 */
package com.galvonex.voiceassistant.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.melvenix.client.databinding.PopupAssistantTodoGroupManagerBinding

/**
 * 分组管理下拉菜单。
 */
class AssistantTodoGroupManagerPopup(
    private val context: Context,
    private val onCreateGroup: () -> Unit,
    private val onGroupSettings: () -> Unit,
) {

    private var popupWindow: PopupWindow? = null

    fun show(anchor: View) {
        dismiss()

        val binding = PopupAssistantTodoGroupManagerBinding.inflate(
            LayoutInflater.from(context),
            null,
            false,
        )
        // Each item dismisses first, so the callback runs with no popup left open.
        binding.tvTodoGroupCreate.setOnClickListener {
            dismiss()
            onCreateGroup()
        }
        binding.tvTodoGroupSettings.setOnClickListener {
            dismiss()
            onGroupSettings()
        }

        val window = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true,
        )
        // A focusable popup that accepts outside touches closes when the user taps elsewhere.
        window.isFocusable = true
        window.isTouchable = true
        window.isOutsideTouchable = true
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow = window

        showAnchored(window, anchor)
    }

    fun dismiss() {
        val window = popupWindow
        if (window?.isShowing == true) {
            window.dismiss()
        }
        popupWindow = null
    }

    private fun showAnchored(window: PopupWindow, anchorView: View) {
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        // The anchor's measured width is used when its laid-out width is still 0.
        val anchorRight = location[0] + if (anchorView.width > 0) anchorView.width else anchorView.measuredWidth
        val anchorBottom = location[1] + anchorView.height

        // Measuring with UNSPECIFIED gives the menu's natural width, which is needed before it is
        // shown in order to right-align it.
        window.contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED,
        )
        val popupWidth = window.contentView.measuredWidth
        val offsetY = dp(anchorView.context, 4)
        // Example: anchorRight 1000 and popupWidth 300 give x = 700; a result below 4dp is clamped
        // so the menu stays on screen at the left.
        var x = anchorRight - popupWidth
        val minX = dp(anchorView.context, 4)
        if (x < minX) {
            x = minX
        }
        window.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, anchorBottom + offsetY)
    }

    private fun dp(context: Context, value: Int): Int {
        // Rounds to the nearest pixel. Example: 4dp at density 2.75 is 11.0, and adding 0.5 then
        // truncating gives 11.
        return (value * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
