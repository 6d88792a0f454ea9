/*
 * Declares an internal singleton that has no members.
 */
package com.galvonex.ui.markdownmgr.transform

internal object PlainMentionToMarkdownConverter
