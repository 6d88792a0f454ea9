/*
 * Shows an address field inside a card as its current value, without any picker.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.view.View

import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField

/**
 * 地址字段。卡片内只展示字段当前值；在卡片内选择地址尚未实现。
 */
class CardAddressItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    /**
     * The content is CardBaseItem's value view, so nothing reacts to taps here.
     */
    override fun createContentView(): View = createValueView()
}
