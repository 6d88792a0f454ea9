/*
 * Marks a button action as clicked, succeeded or failed.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

enum class ButtonResult {
    /** 已点击 */
    CLICKED,
    /** 操作成功 */
    SUCCESS,
    /** 操作失败 */
    FAILURE,
}
