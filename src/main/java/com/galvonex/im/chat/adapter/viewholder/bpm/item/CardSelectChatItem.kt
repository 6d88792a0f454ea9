/*
 * Shows a person field inside a card as its current value, without any person picker.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.view.View

import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField

/**
 * 人员字段（组织人事选择人员 / 选择人员）。卡片内只展示字段当前值；在卡片内选择人员尚未实现。
 */
class CardSelectChatItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    /**
     * The content is CardBaseItem's value view, so stored values show as the raw text valueOf
     * produced.
     */
    override fun createContentView(): View = createValueView()
}
