/*
 * Edits a single-line text field. In view mode it just shows the base value view. Otherwise it
 * builds an EditText whose watcher writes every change to the field and to the msgId cache, then
 * shows or clears a length error right away. validate runs the base checks first and then repeats
 * the length check against the stored value.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.ocrm.im.R
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardInputCacheManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils

class CardTextItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    override fun createContentView(): View {
        if (isViewMode()) {
            return createValueView()
        }
        val editText = EditText(context)
        editText.setSingleLine(true)
        editText.setText(cardField.value)
        editText.hint = cardField.placeholder
        editText.background = fieldBackground(context, cardField.clickable)
        editText.compoundDrawablePadding = 0
        if (!isViewMode()) {
            editText.minHeight = minRowHeight(context)
        }
        editText.textSize = 14f
        // A disabled field still shows its value but cannot be edited.
        editText.isEnabled = cardField.clickable
        val padding = BpmCardUtils.dpToPx(context, 8f)
        val padding2 = BpmCardUtils.dpToPx(context, 6f)
        editText.setPadding(padding, padding2, padding, padding2)
        // The watcher is attached after setText, so loading the stored value does not count as an
        // edit.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(text: Editable?) {
                val value = text?.toString() ?: ""
                cardField.value = value
                msgId?.let { cacheKey ->
                    BpmCardInputCacheManager.putValue(
                        cacheKey, cardField.name, value
                    )
                }
                // The field's alignment value is the limit for utf8Length. A limit of zero or less
                // skips the check, so the error is always cleared.
                val maxLength = cardField.alignment
                if (maxLength > 0 && utf8Length(value) > maxLength) {
                    cardView?.showError(
                        cardField.name, formatString(
                            R.string.bpm_text_input_max_length_tips,
                            maxLength.toString()
                        )
                    )
                } else {
                    cardView?.clearError(cardField.name)
                }
            }
        })
        return editText
    }

    override fun validate(): Boolean {
        if (!super.validate()) {
            return false
        }
        val text = cardField.value
        val maxLength = cardField.alignment
        // Empty or null text passes, so this check only rejects text that is over the limit.
        // Whether a required field is empty is left to the base validate call.
        if (maxLength > 0 && !text.isNullOrEmpty() && utf8Length(text) > maxLength) {
            cardView?.showError(
                cardField.name, formatString(
                    R.string.bpm_text_input_max_length_tips,
                    maxLength.toString()
                )
            )
            return false
        }
        cardView?.clearError(cardField.name)
        return true
    }
}
