/*
 * An edit text that offers rich content to the keyboard and swallows Enter key-ups. The shared
 * mimeTypes list is always put on the editor info. When the view has receive-content MIME types,
 * they replace that list and the connection is wrapped, so committed content goes to ViewCompat's
 * receive-content handling.
 */
package com.galvonex.im.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat

/**
 * Top-level and mutable, so every ReceiveEditText shares it, and a change applies to connections
 * created afterwards.
 */
var mimeTypes: Array<out String> = arrayOf("image/png", "image/gif", "image/jpeg", "image/webp")

class ReceiveEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(outAttrs)
        EditorInfoCompat.setContentMimeTypes(outAttrs, mimeTypes)
        val mimes = ViewCompat.getOnReceiveContentMimeTypes(this)
        // Without both a base connection and listener MIME types, the unwrapped connection is
        // returned with only the default types.
        return if (mimes != null && ic != null) {
            EditorInfoCompat.setContentMimeTypes(outAttrs, mimes)
            InputConnectionCompat.createWrapper(this, ic, outAttrs)
        } else {
            ic
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // An Enter key-up is consumed so super never sees it; key-down events still reach the
        // default handling.
        return if (keyCode == KeyEvent.KEYCODE_ENTER) {
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }
}
