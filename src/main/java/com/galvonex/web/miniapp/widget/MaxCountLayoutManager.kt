/*
 * Limits a RecyclerView's measured height to about maxCount rows, estimated from the first
 * laid-out child. The setters only store the inputs, which are read on the next measure pass.
 * setMeasuredDimension asks computeContentHeight for a height and otherwise keeps the size it was
 * given.
 */
package com.galvonex.web.miniapp.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MaxCountLayoutManager(context: Context) : LinearLayoutManager(context) {

    //最多显示的 item 数量，小于等于 0 时不限制
    private var maxCount = -1
    //item之间的间距，用于计算
    private var itemSpacing: Int = 0

    /**
     * 设置可显示的最大数量
     * @param maxCount
     */
    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
    }

    /**
     * 设置item之间的间距，用于计算
     * @param itemSpacing
     */
    fun setItemSpacing(itemSpacing: Int) {
        this.itemSpacing = itemSpacing
    }

    private fun computeContentHeight(): Int {
        val childCount = childCount
        // Zero here means no cap applies.
        if (childCount == 0 || maxCount <= 0) {
            return 0
        }
        val child = getChildAt(0)!!
        val layoutParams = child.layoutParams as RecyclerView.LayoutParams
        val height = child.height + layoutParams.topMargin + layoutParams.bottomMargin
        // Every row is assumed to match the first child: height 40 with margins 4 and 4 gives 48,
        // so maxCount 3, spacing 8 and padding 10 top and bottom give 48*3 + 8*2 + 20 = 180.
        return height * maxCount + itemSpacing * (maxCount - 1) + paddingBottom + paddingTop
    }

    override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
        val contentHeight = computeContentHeight()
        // The cap is used only when it is at least 1 and strictly below the offered height, so it
        // can shrink the view but never enlarge it.
        if (contentHeight in 1 until heightSize) {
            super.setMeasuredDimension(widthSize, contentHeight)
        } else {
            super.setMeasuredDimension(widthSize, heightSize)
        }
    }
}
