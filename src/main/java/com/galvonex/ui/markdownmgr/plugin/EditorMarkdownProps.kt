/*
 * Holds the render prop that carries an ordered item's dotted outline path from the visitor to the
 * span factory.
 */
package com.galvonex.ui.markdownmgr.plugin

import io.noties.markwon.Prop

object EditorMarkdownProps {
    private val orderedOutlineNumberProp = Prop.of<String>("editor-ordered-outline-number")

    val orderedOutlineNumber: Prop<String>
        get() = orderedOutlineNumberProp
}
