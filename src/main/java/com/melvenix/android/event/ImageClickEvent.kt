/*
 * Event object carrying a clicked image's URL, its message and markdown action, each nullable.
 */
package com.melvenix.android.event

import com.dornemex.eas.eclite.model.RecMessageItem
import com.alnedex.im.markdown.MarkdownAct

class ImageClickEvent(val messageItem: RecMessageItem?, val imageUrl: String?, val markdownAct: MarkdownAct?)
