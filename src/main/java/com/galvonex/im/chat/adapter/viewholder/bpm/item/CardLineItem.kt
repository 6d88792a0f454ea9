/*
 * Renders a static horizontal divider: a full-width view 0.5dp high inside a vertical container,
 * colored from the field's labelStyle.fontColor. Steps run in this order: initContainer, widening
 * the container, adding the line, then finishLayout and onViewBuilt on rootView.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.ocrm.im.R
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils

/**
 * 分割线渲染器
 *
 * 渲染规则：
 *   - 根容器设置 LinearLayout.VERTICAL，宽度撑满
 *   - 渲染一条 0.5dp 高的横线，使用卡片 labelStyle 中的 fontColor 作为分割线颜色
 *   - 颜色为 #D9000D1F 或无法解析时，使用 bpm_border 颜色
 *   - 不绑定值，静态视图
 */
class CardLineItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    override fun buildView(): View {
        initContainer() // 初始化容器

        // 根容器 LinearLayout 方向设置为垂直
        containerLayout?.orientation = LinearLayout.VERTICAL

        // 配置根容器的 layout
        containerLayout!!.layoutParams = (containerLayout!!.layoutParams as LinearLayout.LayoutParams).apply {
            // The cast requires the container's existing params to be LinearLayout.LayoutParams.
            // Any other type throws a ClassCastException here.
            this.width = LinearLayout.LayoutParams.MATCH_PARENT
        }

        // 构建分割线视图
        val lineView = View(context)
        val lineParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            BpmCardUtils.dpToPx(context, 0.5f) // 0.5dp 高
        )

        // 从卡片 labelStyle 取分割线颜色
        val lineColorStr = cardField.labelStyle.fontColor
        // Only this exact string is swapped for the theme's bpm_border color. Any other string
        // goes through Color.parseColor, and if that throws the same theme color is used.
        val lineColor = if (lineColorStr == "#D9000D1F") {
            themeColor(R.color.bpm_border)
        } else {
            try {
                Color.parseColor(lineColorStr)
            } catch (e: Exception) {
                themeColor(R.color.bpm_border)
            }
        }
        lineView.setBackgroundColor(lineColor)

        // 分割线无间距
        lineParams.setMargins(0, 0, 0, 0)
        lineView.layoutParams = lineParams

        // 将分割线添加到根容器
        containerLayout?.addView(lineView)

        // finishLayout must complete before onViewBuilt receives rootView, which both returns
        // depend on.
        finishLayout(containerLayout)
        onViewBuilt(rootView!!)

        return rootView!!
    }

    override fun createContentView(): View = View(context)
}
