/*
 * Builds a card row with an optional icon from the field's default text followed by the label
 * text. The two sit in a horizontal row nested inside a vertical container with 8dp top padding.
 * The label is always added, even when empty, and the method never returns null. As in the other
 * items, initContainer prepares the container and rootView is only read after finishLayout.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils

/**
 * 图标文本组件卡片项。
 * <p>
 * 单行，图标在左、文本在右，垂直居中对齐，图标与文本之间水平间距 8dp，
 * 使用 LinearLayout(orientation=HORIZONTAL) 实现；容器顶部内边距 8dp。
 * <p>
 * 图标大小为 14，数据来源：defaultText=图标，label=文本内容。
 */
class CardIconTextItem(context: Context, cardField: BpmCardField) :
    CardBaseItem(context, cardField) {

    override fun buildView(): View {
        initContainer()
        containerLayout?.orientation = LinearLayout.VERTICAL
        containerLayout?.gravity = Gravity.CENTER_VERTICAL

        val vPadding = BpmCardUtils.dpToPx(context, 8f)
        containerLayout?.setPadding(0, vPadding, 0, 0)

        val iconTextItem = LinearLayout(context)
        iconTextItem.orientation = LinearLayout.HORIZONTAL
        iconTextItem.gravity = Gravity.CENTER_VERTICAL

        val iconValue = cardField.defaultText
        if (!iconValue.isNullOrEmpty()) {
            // No layout params are set on the icon here, so its size comes from createIconView and
            // the row's default wrap-content params.
            val iconView = createIconView(iconValue, 14f)
            if (iconView != null) {
                iconTextItem.addView(iconView)
            }
        }

        val tvLabel = TextView(context)
        tvLabel.text = cardField.label
        applyTextStyle(tvLabel, cardField.valueStyle)

        // The margin depends on the icon value, not on whether an icon view was added. A null icon
        // view therefore still leaves the label 8dp from the start.
        if (!iconValue.isNullOrEmpty()) {
            val leftMargin = BpmCardUtils.dpToPx(context, 8f)
            val labelParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            labelParams.gravity = Gravity.CENTER_VERTICAL
            labelParams.leftMargin = leftMargin
            tvLabel.layoutParams = labelParams
        }

        iconTextItem.addView(tvLabel)
        containerLayout?.addView(iconTextItem)

        finishLayout(containerLayout)
        onViewBuilt(rootView!!)
        return rootView!!
    }

    override fun createContentView(): View {
        return View(context)
    }
}
