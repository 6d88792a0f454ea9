package com.alnedex.im.markdown.echarts

import com.alnedex.im.markdown.embed.MarkdownOverlayPlaceholderSpan

/**
 * ECharts 占位符 Span
 * 用于保留图表的占位空间
 */
class EchartsPlaceholderSpan(
    val optionJson: String,
    baseWidth: Int
) : MarkdownOverlayPlaceholderSpan(baseWidth)
