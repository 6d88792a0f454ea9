/*
 * Builds a card row that holds only an icon, taken from the field's default text and laid out as a
 * 24dp square in a vertical container with no padding. Unlike the description item, it never
 * returns null. With no default text, or when createIconView returns null, the row is an empty
 * container.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils

/**
 * 图标组件卡片项。
 * <p>
 * 无文本标签，仅展示一个 24dp 的图标（来源为 defaultText）。
 */
class CardIconItem(context: Context, cardField: BpmCardField) :
    CardBaseItem(context, cardField) {

    override fun buildView(): View {
        initContainer()
        containerLayout?.orientation = LinearLayout.VERTICAL
        containerLayout?.gravity = Gravity.CENTER_VERTICAL
        containerLayout?.setPadding(0, 0, 0, 0)

        val defaultText = cardField.defaultText
        if (!defaultText.isNullOrEmpty()) {
            // Both the size passed to createIconView and the layout params use 24dp, so the view
            // is forced to a square of dpToPx(24) pixels.
            val sizePx = BpmCardUtils.dpToPx(context, 24f)
            val iconView = createIconView(defaultText, 24f)
            if (iconView != null) {
                val params = LinearLayout.LayoutParams(sizePx, sizePx)
                params.gravity = Gravity.CENTER_VERTICAL
                iconView.layoutParams = params
                containerLayout?.addView(iconView)
            }
        }

        finishLayout(containerLayout)
        onViewBuilt(rootView!!)
        return rootView!!
    }

    override fun createContentView(): View {
        return View(context)
    }
}
