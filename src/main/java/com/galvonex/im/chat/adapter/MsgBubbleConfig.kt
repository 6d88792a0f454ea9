/*
 * Holds four background resource ids for message bubbles, which MsgBubble.setBubbleBackground
 * picks from by side and expression flag; the companion factories build the preset sets.
 */
package com.galvonex.im.chat.adapter

import androidx.annotation.DrawableRes
import com.ocrm.im.R

data class MsgBubbleConfig(
    @DrawableRes val left: Int,
    @DrawableRes val right: Int,
    @DrawableRes val leftWithExpr: Int,
    @DrawableRes val rightWithExpr: Int
) {
    companion object {

        @JvmStatic
        fun transparentConfig() = MsgBubbleConfig(
            android.R.color.transparent, android.R.color.transparent,
            android.R.color.transparent, android.R.color.transparent
        )

        /**
         * Both expression slots share one drawable, so the side changes the background only when
         * no expression is shown.
         */
        @JvmStatic
        fun cardConfig() = MsgBubbleConfig(
            R.drawable.v10_msg_card_left, R.drawable.v10_msg_card_right,
            R.drawable.v10_msg_card_bg, R.drawable.v10_msg_card_bg
        )

        /**
         * Zero in the plain slots makes setBackgroundResource remove the background, so only
         * bubbles with expressions get a drawable.
         */
        @JvmStatic
        fun bubbleConfig() = MsgBubbleConfig(
            0, 0,
            R.drawable.v10_msg_bubble_left, R.drawable.v10_msg_bubble_right_green
        )

        @JvmStatic
        fun borderConfig() = MsgBubbleConfig(
            R.drawable.v10_msg_card_border, R.drawable.v10_msg_card_border,
            R.drawable.v10_msg_card_border, R.drawable.v10_msg_card_border
        )

    }
}
