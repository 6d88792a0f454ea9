/*
 * Lets a span report the raw markdown list prefix of its line.
 */
package com.galvonex.ui.markdownmgr.span

internal interface MarkdownListLineSpan {
    val markdownPrefix: String
}
