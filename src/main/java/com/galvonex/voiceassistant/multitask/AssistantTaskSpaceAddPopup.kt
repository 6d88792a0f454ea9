/*
 * Shows a popup with a new-task item and a new-space item just below an anchor view, with its
 * right edge lined up with the anchor's right edge. show() first closes any popup it still holds,
 * then inflates the layout, wires both items, builds a focusable popup, keeps it in popupWindow
 * and places it through showAnchored. A click on either item dismisses the popup before running
 * its callback, so the popup is already gone when caller code runs.
 */
package com.galvonex.voiceassistant.multitask

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.melvenix.client.databinding.PopupAssistantTaskSpaceAddBinding

/**
 * 「新建任务 / 新建空间」弹窗，显示在锚点视图右下方。
 */
class AssistantTaskSpaceAddPopup(
    private val context: Context,
    private val onNewTask: () -> Unit,
    private val onNewSpace: () -> Unit
) {

    private var popupWindow: PopupWindow? = null

    /**
     * Adds 0.5 before truncating so the result rounds to nearest, e.g. 4 dp at density 2.75 gives
     * 11.5, which becomes 11 px.
     */
    private fun dpToPx(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    private fun onNewTaskClick(view: View) {
        dismiss()
        onNewTask()
    }

    private fun onNewSpaceClick(view: View) {
        dismiss()
        onNewSpace()
    }

    private fun showAnchored(
        popupWindow: PopupWindow,
        anchor: View
    ) {
        val anchorLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)
        // Before layout the width is 0, so the measured width is used instead.
        val anchorWidth = anchor.width.takeIf { it > 0 } ?: anchor.measuredWidth
        val contentView = popupWindow.contentView
        // Measuring with no limits gives the content's natural width before it is shown, which the
        // right-edge alignment needs.
        contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val popupWidth = contentView.measuredWidth
        val margin = dpToPx(anchor.context, 4)
        // 右边缘与锚点右边缘对齐，但不超出屏幕左侧边距
        val x = (anchorLocation[0] + anchorWidth - popupWidth).coerceAtLeast(margin)
        val y = anchorLocation[1] + anchor.height + margin
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
    }

    fun dismiss() {
        // Dismisses only a popup that is showing, but always clears the reference so the next
        // show() builds a fresh one.
        popupWindow?.takeIf { it.isShowing }?.dismiss()
        popupWindow = null
    }

    fun show(anchor: View) {
        dismiss()
        val binding = PopupAssistantTaskSpaceAddBinding.inflate(
            LayoutInflater.from(context),
            null,
            false
        )
        binding.newTaskItem.setOnClickListener { onNewTaskClick(it) }
        binding.newSpaceItem.setOnClickListener { onNewSpaceClick(it) }
        val popup = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isFocusable = true
            isTouchable = true
            isOutsideTouchable = true
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
            setBackgroundDrawable(ColorDrawable(0))
        }
        popupWindow = popup
        showAnchored(popup, anchor)
    }
}
