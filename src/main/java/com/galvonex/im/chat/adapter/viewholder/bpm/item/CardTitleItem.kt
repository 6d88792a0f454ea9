/*
 * Builds a card's header: an optional icon followed by the label in a horizontal row, placed
 * inside a vertical container that fills the parent's width. The container, styling helpers, theme
 * colors and rootView all come from CardBaseItem. buildView must call initContainer first and
 * finishLayout last. It returns null, building nothing, when there is neither icon text nor a
 * label. createContentView only returns an empty View, because the whole header is assembled in
 * buildView.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils

/**
 * 卡片标题组件
 */
class CardTitleItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    override fun buildView(): View? {
        initContainer()

        // 图标
        val iconText = cardField.defaultText

        // 有图标则展示图标；无图标但有标题则展示标题；都没有则不展示
        val openHeader = iconText?.isNotEmpty()==true || cardField.label?.isNotEmpty()==true
        // initContainer has already run at this point, so returning null leaves a prepared
        // container that is never finished or returned.
        if (!openHeader) {
            return null
        }
        containerLayout?.orientation = LinearLayout.VERTICAL
        containerLayout?.gravity = Gravity.CENTER_VERTICAL
        containerLayout?.setPadding(0, 0, 0, 0)

        val headLayout = LinearLayout(context)
        headLayout.orientation = LinearLayout.HORIZONTAL
        headLayout.gravity = Gravity.CENTER_VERTICAL
        // The icon is requested at size 24. If createIconView returns null, the row holds only the
        // label.
        if (!iconText.isNullOrEmpty()) {
            createIconView(iconText, 24f)?.let { headLayout.addView(it) }
        }

        val labelTxt = TextView(context)
        labelTxt.text = cardField.label
        applyTextStyle(labelTxt, cardField.valueStyle)
        // This runs after applyTextStyle so that, on a non-light theme, it overrides whatever text
        // color the value style set.
        if (!SkinManager.isLightTheme()) {
            labelTxt.setTextColor(themeColor(R.color.bpm_black))
        }
        // 图标和标题同时存在时才向右偏移
        if (!iconText.isNullOrEmpty()) {
            // With no icon, the label keeps default layout params and sits at the row's left edge
            // with no margin.
            val marginLeft = BpmCardUtils.dpToPx(context, 8f)
            val labelLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            labelLayoutParams.gravity = Gravity.CENTER_VERTICAL
            labelLayoutParams.leftMargin = marginLeft
            labelTxt.layoutParams = labelLayoutParams
        }
        headLayout.addView(labelTxt)

        containerLayout?.addView(headLayout)

        val titleLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        containerLayout?.layoutParams = titleLayoutParams

        // finishLayout must run before rootView is read, because the check below fails if rootView
        // is still null.
        finishLayout(containerLayout)
        // checkNotNull throws IllegalStateException if the root view is still null.
        return checkNotNull(rootView)
    }

    override fun createContentView(): View {
        return View(context)
    }
}
