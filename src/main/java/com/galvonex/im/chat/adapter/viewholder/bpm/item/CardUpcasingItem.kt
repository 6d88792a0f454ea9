/*
 * Renders a text field whose content is forced to upper case. In view mode it returns the base
 * read-only value view. Otherwise it builds a single-line EditText seeded with the field's value
 * upper-cased in the default locale. The field's clickable flag decides both the background and
 * whether the field is enabled. Every edit writes the current text back into cardField.value, so
 * the field always holds what the user last typed.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import java.util.Locale

/**
 * 输入框（大写）
 */
class CardUpcasingItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    override fun createContentView(): View {
        if (isViewMode()) {
            return createValueView()
        } else {
            val newText = EditText(context)
            newText.isSingleLine = true
            // A null value shows an empty box. The upper-cased seed text is only displayed;
            // cardField.value keeps its original casing until the user edits.
            cardField.value?.let {
                newText.setText(it.uppercase(Locale.getDefault()))
            } ?: let {
                newText.setText("")
            }
            newText.hint = cardField.placeholder
            newText.background = CardBaseItem.fieldBackground(context, cardField.clickable)
            newText.compoundDrawablePadding = 0

            if (!isViewMode()) {
                newText.minHeight = CardBaseItem.minRowHeight(context)
            }

            newText.textSize = 14.0f
            newText.isEnabled = cardField.clickable

            val padding8dp = BpmCardUtils.dpToPx(context, 8f)
            val padding6dp = BpmCardUtils.dpToPx(context, 6f)
            newText.setPadding(padding8dp, padding6dp, padding8dp, padding6dp)

            // AllCaps upper-cases typed or pasted text, and LengthFilter stops input at 250
            // characters. The filters are set after setText, so a longer seeded value is not cut
            // down when shown.
            val filters = arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(250))
            newText.filters = filters

            // The watcher is attached after setText, so seeding the text does not write back. A
            // null Editable is stored as an empty string.
            newText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    cardField.value = s?.toString() ?: ""
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

            return newText
        }
    }
}
