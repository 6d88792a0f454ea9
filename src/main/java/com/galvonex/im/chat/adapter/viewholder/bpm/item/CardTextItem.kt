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

    override fun renderInputView(): View {
        if (isReadOnly()) {
            return readOnlyView()
        }
        val editText = EditText(context)
        editText.setSingleLine(true)
        // The text is set before the watcher is attached, so the initial value is not cached again
        // or checked.
        editText.setText(field.value)
        editText.hint = field.placeholder
        editText.background = backgroundFor(context, field.clickable)
        editText.compoundDrawablePadding = 0
        if (!isReadOnly()) {
            editText.minHeight = minHeightFor(context)
        }
        editText.textSize = 14f
        editText.isEnabled = field.clickable
        val padding = BpmCardUtils.dpToPx(context, 8f)
        val padding2 = BpmCardUtils.dpToPx(context, 6f)
        editText.setPadding(padding, padding2, padding, padding2)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(text: Editable?) {
                // A null Editable is stored as an empty string, and every edit is cached under the
                // field name.
                val value = text?.toString() ?: ""
                field.value = value
                cacheKey()?.let { cacheKey ->
                    BpmCardInputCacheManager.putValue(
                        cacheKey, field.name, value
                    )
                }
                // field.alignment is the maximum length, and zero or less means no limit. The
                // error is shown or cleared live while typing.
                val maxLength = field.alignment
                if (maxLength > 0 && textLength(value) > maxLength) {
                    cardView()?.showError(
                        field.name, formatString(
                            R.string.bpm_text_input_max_length_tips,
                            maxLength.toString()
                        )
                    )
                } else {
                    cardView()?.clearError(field.name)
                }
            }
        })
        return editText
    }

    override fun validate(): Boolean {
        if (!super.validate()) {
            return false
        }
        val text = field.value
        val maxLength = field.alignment
        // Base validation runs first. Empty or null text never fails the length check, and a pass
        // clears any earlier error.
        if (maxLength > 0 && !text.isNullOrEmpty() && textLength(text) > maxLength) {
            cardView()?.showError(
                field.name, formatString(
                    R.string.bpm_text_input_max_length_tips,
                    maxLength.toString()
                )
            )
            return false
        }
        cardView()?.clearError(field.name)
        return true
    }
}
