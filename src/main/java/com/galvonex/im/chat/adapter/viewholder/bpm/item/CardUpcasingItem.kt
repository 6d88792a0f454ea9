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

    /**
     * Read-only fields get the shared read-only view. Otherwise this builds a single-line,
     * upper-case editor that writes every edit back to the card field.
     */
    override fun createContentView(): View {
        if (isReadOnly()) {
            return createReadOnlyView()
        } else {
            val newText = EditText(getContext())
            newText.isSingleLine = true
            getCardField().value?.let {
                // Filters are set only after this setText, so AllCaps does not touch the initial
                // value and it is uppercased here. A null value shows as empty.
                newText.setText(it.uppercase(Locale.getDefault()))
            } ?: let {
                newText.setText("")
            }
            newText.hint = getCardField().placeholder
            newText.background = CardBaseItem.createInputBackground(getContext(), getCardField().clickable)
            newText.compoundDrawablePadding = 0

            if (!isReadOnly()) {
                newText.minHeight = CardBaseItem.getInputMinHeight(getContext())
            }

            newText.textSize = 14.0f
            newText.isEnabled = getCardField().clickable

            val padding8dp = BpmCardUtils.dpToPx(getContext(), 8f)
            val padding6dp = BpmCardUtils.dpToPx(getContext(), 6f)
            newText.setPadding(padding8dp, padding6dp, padding8dp, padding6dp)

            // AllCaps uppercases typed or pasted text, and LengthFilter caps input at 250 chars.
            // Neither applies to the value set above.
            val filters = arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(250))
            newText.filters = filters

            // Added after setText, so the initial value is not written back. Each edit stores the
            // full current text, with an empty string instead of null.
            newText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    getCardField().value = s?.toString() ?: ""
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
