/*
 * Turns one BpmCardField into the view item for its type by matching the field's type string
 * exactly against a fixed set of constants. Every branch constructs an item, and unknown types
 * fall back to CardTextItem, so createItem never returns null despite its nullable return type.
 * Only the button and column-layout items receive the button callback; every other item gets just
 * the context and the field. After construction, the item's cardView is set to the card view
 * passed in, so callers receive items already tied to their card.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import android.content.Context
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardAddressItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardBaseItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardButtonItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardCascaderItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardCheckBoxItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardColumnsItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardDescriptionItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardIconItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardIconTextItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardImageItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardInteractionContainerItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardLineItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardLinkItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardMarkdownItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardMoneyItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardMultiSelectItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardNumberItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardRadioItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardSelectChatItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardSelectItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardSwitchItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardTableItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardTagItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardTextAreaItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardTextItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardTimestampItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardTitleItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardUpcasingItem
import com.galvonex.logsdk.YZJLog

/**
 * 卡片项工厂
 * 根据字段类型创建对应的卡片项视图
 */
class BpmCardItemFactory {

    /**
     * The class holds no state. createItem and the type constants live in the companion, so
     * callers use BpmCardItemFactory.createItem without an instance.
     */
    companion object {
        /**
         * 根据字段类型创建对应的卡片项
         */
        fun createItem(
            context: Context,
            cardField: BpmCardField,
            bpmCardView: BpmCardView,
            callback: BpmCardButtonCallback?
        ): CardBaseItem? {
            // For every item built, this logs the field name, its type and its interactive flag
            // under the tag CardColumnsItem.
            YZJLog.debug("CardColumnsItem", "[BPM工厂] createCardItem fdName=${cardField.name} fdType=${cardField.type} fdVisible=${cardField.interactive}")
            // Matching is exact and case-sensitive. For example, "cardtag" yields CardTagItem,
            // while "cardTag" reaches the else branch and is rendered as CardTextItem.
            val cardItem = when (cardField.type) {
                // Display-only types such as the title take only the context and the field.
                TYPE_TITLE -> CardTitleItem(context, cardField)
                TYPE_NUMBERTEXT -> CardNumberItem(context, cardField)
                TYPE_TEXTAREA -> CardTextAreaItem(context, cardField)
                TYPE_TEXT -> CardTextItem(context, cardField)
                TYPE_BASETEXT -> CardIconTextItem(context, cardField)
                TYPE_DESC -> CardDescriptionItem(context, cardField)
                // The callback is passed exactly as given, so it may be null.
                TYPE_BTN -> CardButtonItem(context, cardField, callback)
                TYPE_RADIO -> CardRadioItem(context, cardField)
                // "select~multi" is its own key, distinct from "select" below, so a multi-select
                // field never becomes a CardSelectItem.
                TYPE_MULTISELECT -> CardMultiSelectItem(context, cardField)
                // The column layout is the only type besides the button that takes the callback.
                TYPE_COLUMN -> CardColumnsItem(context, cardField, callback)
                TYPE_UPCASING -> CardUpcasingItem(context, cardField)
                TYPE_IM_TITLE -> CardInteractionContainerItem(context, cardField)
                TYPE_CASCADER -> CardCascaderItem(context, cardField)
                TYPE_SELECT -> CardSelectItem(context, cardField)
                TYPE_TIMESTAMP -> CardTimestampItem(context, cardField)
                TYPE_TABLE -> CardTableItem(context, cardField)
                TYPE_MONEY -> CardMoneyItem(context, cardField)
                TYPE_LINK -> CardLinkItem(context, cardField)
                TYPE_TAG -> CardTagItem(context, cardField)
                TYPE_LINE -> CardLineItem(context, cardField)
                TYPE_MKEDITOR -> CardMarkdownItem(context, cardField)
                TYPE_ICON -> CardIconItem(context, cardField)
                TYPE_SWITCHE -> CardSwitchItem(context, cardField)
                TYPE_PERSON -> CardSelectChatItem(context, cardField)
                // Both person types build the same CardSelectChatItem from the same arguments.
                TYPE_PERSON_NEW -> CardSelectChatItem(context, cardField)

                // Address, checkbox and image entries follow the same two-argument pattern, and
                // none of them receives the callback.
                TYPE_ADDRESS -> CardAddressItem(context, cardField)
                TYPE_CHECK_BOX -> CardCheckBoxItem(context, cardField)
                TYPE_IMAGE -> CardImageItem(context, cardField)
                else -> CardTextItem(context, cardField)
            }
            // The card view is set after construction rather than passed in. So while its
            // constructor runs, the item does not yet hold the bpmCardView given here.
            cardItem.cardView = bpmCardView
            return cardItem
        }

        // ==================== 字段类型常量 ====================

        /** 标题 */
        private const val TYPE_TITLE = "cardTitleAppearance"

        /** 基础文本超链接 */
        private const val TYPE_LINK = "cardLink"

        /** 数字文本 */
        private const val TYPE_NUMBERTEXT = "numbertext"

        /** 简短文本 */
        private const val TYPE_TEXT = "text"

        /** 多行文本 */
        private const val TYPE_TEXTAREA = "textarea"

        /** 文本带图标 */
        private const val TYPE_BASETEXT = "baseText"

        /** 简述 */
        private const val TYPE_DESC = "desc"

        /** 按钮 */
        private const val TYPE_BTN = "cardButton"

        /** 单选 */
        private const val TYPE_RADIO = "radio"

        /** 多选 */
        private const val TYPE_MULTISELECT = "select~multi"

        /** 左右对齐 */
        private const val TYPE_COLUMN = "layoutWrapperAppearance"

        /**
         * Like the other constants, this is matched by exact string and produces CardUpcasingItem.
         */
        private const val TYPE_UPCASING = "upcasing"

        /** 交互容器 */
        private const val TYPE_IM_TITLE = "interactionContainerAppearance"

        /** 联动选择 */
        private const val TYPE_CASCADER = "cascader"

        /** 下拉选择 */
        private const val TYPE_SELECT = "select"

        /** 时间选择 */
        private const val TYPE_TIMESTAMP = "timestamp"

        /** 表格 */
        private const val TYPE_TABLE = "cardTable"

        /** 金额数字 */
        private const val TYPE_MONEY = "moneytext"

        /** 标签 */
        private const val TYPE_TAG = "cardtag"

        /** 分割线 */
        private const val TYPE_LINE = "cardLine"

        /** 富文本编辑器 */
        private const val TYPE_MKEDITOR = "cardEditor"

        /** 图标展示 */
        private const val TYPE_ICON = "cardIcon"

        /** 开关 */
        private const val TYPE_SWITCHE = "switch"

        /** 组织人事选择人员 */
        private const val TYPE_PERSON = "tt-group-person-qing"

        /** 选择人员 */
        private const val TYPE_PERSON_NEW = "im-group"

        /** 地址选择 */
        private const val TYPE_ADDRESS = "address"

        /** 复选框 */
        private const val TYPE_CHECK_BOX = "checkbox"

        /** 图片 */
        private const val TYPE_IMAGE = "cardImage"
    }
}
