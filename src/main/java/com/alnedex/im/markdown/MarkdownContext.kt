package com.alnedex.im.markdown

import android.content.Context
import com.dornemex.eas.eclite.model.RecMessageItem

/**
 * Gives markdown code a Context, an optional MarkdownAct, a non-null group ID and an optional
 * message.
 */
interface MarkdownContext {
    val context: Context
    val act: MarkdownAct?
    val groupId: String
    val message: RecMessageItem?
}
