/*
 * Routes pastes into a markdown-aware listener before normal text insertion. There are two paths:
 * a context-menu paste reads the markdown payload directly, and an IME commit is only intercepted
 * when the committed string equals the clipboard's first item. In both paths a listener that
 * returns true consumes the paste. With no listener, an empty payload or a false return, the text
 * is inserted by the default `EditText` behaviour.
 */
package com.galvonex.ui.markdownmgr.widget

import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText
import com.galvonex.logsdk.YZJLog
import com.galvonex.ui.markdownmgr.clipboard.RichMarkdownClipboardPayload

class RichMarkdownPasteEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    AppCompatEditText(context, attrs) {

    interface OnRichMarkdownPasteFromClipboard {
        fun onPaste(markdown: String): Boolean
    }

    /**
     * Null means every paste falls through to default insertion.
     */
    private var pasteListener: OnRichMarkdownPasteFromClipboard? = null

    fun setOnRichMarkdownPasteFromClipboardListener(listener: OnRichMarkdownPasteFromClipboard?) {
        pasteListener = listener
    }

    /**
     * Takes only the first clip item, preferring its raw text and falling back to `coerceToText`.
     * A missing service, an empty clip or any exception yields null, which disables IME
     * interception.
     */
    private fun getClipboardText(): String? {
        return try {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    ?: return null
            val clip = clipboard.primaryClip ?: return null
            if (clip.itemCount < 1) return null
            val item = clip.getItemAt(0) ?: return null
            item.text?.toString() ?: item.coerceToText(context)?.toString()
        } catch (e: Exception) {
            YZJLog.error("RichMdPasteEditText", e.message)
            null
        }
    }

    // Only intercepts committed text that equals the current clipboard text, i.e. a paste from the IME.
    private fun shouldInterceptPaste(text: CharSequence?): Boolean {
        if (text == null) return false
        val pastedStr = text.toString()
        if (pastedStr.isEmpty()) return false
        val clipboardText = getClipboardText() ?: return false
        // For example, an IME commit of "abc" with clipboard "abc" continues, while typed "ab"
        // stops here and is committed normally.
        if (pastedStr != clipboardText) return false
        val markdown = try {
            RichMarkdownClipboardPayload.readMarkdownFromClipboard(context)
        } catch (e: Exception) {
            YZJLog.error("RichMdPasteEditText", e.message)
            null
        }
        if (markdown.isNullOrEmpty()) return false
        // Only an explicit true from the listener suppresses the commit.
        return pasteListener?.onPaste(markdown) == true
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val baseConnection = super.onCreateInputConnection(outAttrs) ?: return null
        // Wraps the framework connection so that every other IME call passes through unchanged.
        return object : InputConnectionWrapper(baseConnection, true) {
            override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
                // Returning true reports the commit as handled to the IME, so the text is never
                // inserted into the field.
                if (shouldInterceptPaste(text)) return true
                return super.commitText(text, newCursorPosition)
            }
        }
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Unlike the IME path, this path does not compare against the clipboard text; only a
        // non-empty payload is required.
        if (id == android.R.id.paste) {
            val markdown = try {
                RichMarkdownClipboardPayload.readMarkdownFromClipboard(context)
            } catch (e: Exception) {
                YZJLog.error("RichMdPasteEditText", e.message)
                null
            }
            if (!markdown.isNullOrEmpty()) {
                if (pasteListener?.onPaste(markdown) == true) return true
            }
        }
        // Reached for other menu ids and for pastes the listener did not consume.
        return super.onTextContextMenuItem(id)
    }

    private companion object
}
