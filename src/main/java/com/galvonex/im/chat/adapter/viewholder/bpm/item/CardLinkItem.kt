/*
 * Builds a tappable link row: an optional 24dp icon loaded from the field's defaultText, followed
 * by the label text in at most two lines. A blank label short-circuits to a GONE placeholder
 * before initContainer runs. The text style starts from valueStyle or labelStyle and falls back to
 * bold blue. Tapping the text reads cardField.valueText at that moment and hands it to
 * SchemeUtil.handleScheme.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melvenix.android.util.SchemeUtil
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils

/**
 * 链接渲染器
 *
 * 渲染流程：
 *   1. 读取 fdLabel - 链接文本（若为空白，返回 GONE 的占位 View）
 *   2. 读取 fdDefaultText - 图标地址，非空时在文本前渲染 24dp 正方形图标
 *   3. 渲染可点击的链接 TextView（默认蓝色）
 *   4. 点击时读取 fdLinkUrl，非空则交给 SchemeUtil.handleScheme 处理跳转
 */
class CardLinkItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    override fun buildView(): View {
        // label 空白 → 返回 GONE 的占位 View
        if (cardField.label.isBlank()) {
            // This placeholder is not rootView, and finishLayout and onViewBuilt are not called
            // for it.
            return View(context).apply { visibility = View.GONE }
        }

        initContainer()
        containerLayout?.orientation = LinearLayout.VERTICAL

        // 构建内容容器（水平布局：图标 + 文本）
        val contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }

        val iconUrl = cardField.defaultText
        val isIconUrl = !iconUrl.isNullOrEmpty()

        // The icon is added only when loadIcon returns a view. If it returns null, hasIcon below
        // is still true, so the text keeps its 8dp start margin with no icon in front.
        if (isIconUrl && iconUrl!!.isNotEmpty()) {
            // 渲染为图标（24dp 正方形）
            val iconSize = BpmCardUtils.dpToPx(context, 24f)
            val iconView = loadIcon(iconSize, iconUrl)
            iconView?.let {
                val iconParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                it.layoutParams = iconParams
                contentLayout.addView(it)
            }
        }

        // 设置链接文本（蓝色）
        // 先创建 TextView，再根据是否有 icon 调整其在 contentLayout 中的 layoutParams：
        // 有 icon 时 link TextView 左侧加 8dp 间距（marginStart），无 icon 时不加间距
        val hasIcon = isIconUrl && !iconUrl.isNullOrEmpty()
        val linkTextView = TextView(context).apply {
            text = cardField.label
            // 应用自定义文本样式
            val textStyle = cardField.valueStyle ?: cardField.labelStyle
            // valueStyle takes priority over labelStyle. applyTextStyle runs first, and the
            // branches below only override part of what it set.
            applyTextStyle(this, textStyle)
            // 链接默认颜色为蓝色
            if (textStyle == null) {
                textSize = 14f
                setTextColor(themeColor(android.R.color.holo_blue_dark))
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            } else {
                // Only a fontColor equal to this exact string is replaced by the blue link color
                // and forced to bold. Any other color is kept as applyTextStyle set it.
                if (textStyle.fontColor == "#D9000D1F") {
                    setTextColor(themeColor(android.R.color.holo_blue_dark))
                    if (!textStyle.isBold) {
                        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    }
                }
            }
            // 确保可点击
            linksClickable = true
            isClickable = true
            // 支持多行折行
            maxLines = 2
            // Text longer than two lines is cut off with an ellipsis at the end.
            ellipsize = TextUtils.TruncateAt.END
        }

        // 点击事件 - 使用 SchemeUtil.handleScheme 处理跳转
        linkTextView.setOnClickListener {
            // The URL is read when the click happens, not when the view is built.
            onLinkClicked()
        }

        // 调整 link TextView 的 layoutParams（在添加到 contentLayout 之前）
        // 有 icon 时，link TextView 左侧加 8dp marginStart
        if (hasIcon) {
            // Without an icon, the TextView gets the default params from addView, which for a
            // horizontal LinearLayout are WRAP_CONTENT in both directions with no margin.
            val textParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = BpmCardUtils.dpToPx(context, 8f)
            }
            linkTextView.layoutParams = textParams
        }
        contentLayout.addView(linkTextView)

        containerLayout?.addView(contentLayout)

        finishLayout(containerLayout)
        onViewBuilt(rootView!!)
        return rootView!!
    }

    /**
     * 链接点击处理：使用 SchemeUtil.handleScheme 处理跳转
     */
    private fun onLinkClicked() {
        val url = cardField.valueText
        // A null or empty valueText makes the click do nothing.
        if (!url.isNullOrEmpty()) {
            SchemeUtil.handleScheme(context, url, null)
        }
    }

    override fun createContentView(): View = View(context)
}
