/*
 * Builds a card row that shows the field's label as text in the field's value style, and returns
 * null when both the label and the value text are empty. When the value text is present, the row
 * becomes a link: the text is tinted, made clickable and opens the value text as a URL through an
 * ACTION_VIEW intent. The base class supplies the container, the styling helpers and the root
 * view. initContainer must run before the container is filled, and finishLayout must run before
 * rootView is read.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField

/**
 * 描述/说明文字组件卡片项。
 * <p>
 * 样式处理：
 * - valueStyle：值样式
 * <p>
 * 点击事件：
 * - 当 linkUrl 有值时，文本可点击，跳转对应链接
 */
class CardDescriptionItem(context: Context, cardField: BpmCardField) :
    CardBaseItem(context, cardField) {

    override fun buildView(): View? {
        val label = cardField.label
        // The value text only serves as the link target. The text view shows the label, not this
        // value.
        val router = cardField.valueText
        if (label.isNullOrEmpty() && router.isNullOrEmpty()) {
            return null
        }

        initContainer()
        containerLayout?.orientation = LinearLayout.VERTICAL

        val tvDescription = TextView(context)

        // 文本内容
        tvDescription.text = cardField.label

        // 值样式
        applyTextStyle(tvDescription, cardField.valueStyle)

        // 无内边距
        tvDescription.setPadding(0, 0, 0, 0)

        // editable 时单行省略，否则不限制行数
        if (cardField.clickable) {
            tvDescription.isSingleLine = true
            tvDescription.maxLines = 1
            tvDescription.ellipsize = TextUtils.TruncateAt.END
        } else {
            tvDescription.isSingleLine = false
            tvDescription.maxLines = Int.MAX_VALUE
            tvDescription.ellipsize = null
        }

        // 对齐方式
        tvDescription.gravity = Gravity.START

        // 点击事件：router 有值时跳转
        if (!router.isNullOrEmpty()) {
            tvDescription.isClickable = true
            tvDescription.isFocusable = true
            tvDescription.setTextColor(themeColor(android.R.color.holo_blue_dark))
            tvDescription.setOnClickListener {
                // Any failure, such as no activity handling ACTION_VIEW, is caught and logged, and
                // the click then has no other effect.
                try {
                    // 补全协议前缀
                    val fullUrl = if (!router.startsWith("http://") && !router.startsWith("https://")) {
                        "http://$router"
                    } else {
                        router
                    }
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl))
                    context.startActivity(intent)
                } catch (e: Exception) {
                    Log.w("CardDescriptionItem", "Failed to open link", e)
                }
            }
        }

        containerLayout?.addView(tvDescription)

        finishLayout(containerLayout)
        // The !! throws if finishLayout has left rootView null.
        onViewBuilt(rootView!!)
        return rootView
    }

    override fun createContentView(): View {
        // Returns an empty View. buildView above never calls it.
        return View(context)
    }
}
