/*
 * The three values that a MarkdownAct's actType can take.
 */
package com.alnedex.im.markdown

enum class MarkdownActType {
    CHAT_FRAGMENT,
    SUBJECT_ACTIVITY,
    PIN_LIST,
}
