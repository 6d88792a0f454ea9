/*
 * Lets a message view set its background from a MsgBubbleConfig, chosen first by the expression
 * flag and then by left or right side.
 */
package com.galvonex.im.chat.adapter

import android.view.View

interface MsgBubble {
    fun isLeft(): Boolean
    // true值使用标准表情
    fun hasExpr(): Boolean

    fun setBubbleBackground(view: View, config: MsgBubbleConfig) {
        if (hasExpr()) {
            view.setBackgroundResource(if (isLeft()) config.leftWithExpr else config.rightWithExpr)
        } else {
            view.setBackgroundResource(if (isLeft()) config.left else config.right)
        }
    }
}
