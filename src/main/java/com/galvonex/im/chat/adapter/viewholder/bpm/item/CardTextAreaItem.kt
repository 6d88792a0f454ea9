/*
 * Edits a multi-line text field. In view mode it just returns the base value view. In edit mode it
 * builds an EditText that takes over the touch stream from its parent while its text overflows, so
 * the text can scroll inside a scrolling card. A TextWatcher writes each edit to the field and to
 * the msgId cache, then shows or clears a length error. validate runs the base checks and then the
 * same length check.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.ocrm.im.R
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardInputCacheManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils

class CardTextAreaItem(
    context: Context,
    cardField: BpmCardField,
) : CardBaseItem(context, cardField) {

    override fun createContentView(): View {
        if (isViewMode()) {
            return createValueView()
        }
        val textareaEdit = object : EditText(context) {
            // Compares the laid-out text height with the inner height between the paddings. Before
            // the first layout there is no layout, and that counts as not overflowing.
            private fun isContentOverflowing(): Boolean {
                val layout = layout ?: return false
                // 内容总高度
                val textHeight = layout.height
                // 可用高度（去掉 padding）
                val availableHeight = height - paddingTop - paddingBottom
                return textHeight > availableHeight
            }

            override fun onTouchEvent(event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        if (isContentOverflowing()) {
                            // The parent is blocked only while the text overflows, so a short text
                            // lets the parent scroll as usual.
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                        return super.onTouchEvent(event)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Blocking is lifted on up or cancel so the parent can intercept the next
                        // gesture again.
                        parent?.requestDisallowInterceptTouchEvent(false)
                        return super.onTouchEvent(event)
                    }
                    else -> return super.onTouchEvent(event)
                }
            }
        }
        textareaEdit.setText(cardField.value)
        textareaEdit.hint = cardField.placeholder
        textareaEdit.setSingleLine(false)
        textareaEdit.setHorizontallyScrolling(false)
        // setLines fixes the minimum and maximum at 2 lines, and the calls after it widen the
        // maximum. setMaxHeight then replaces the 5-line maximum with the 82dp pixel cap, as
        // TextView does for a later maximum height.
        textareaEdit.setLines(2)
        textareaEdit.minLines = 2
        textareaEdit.maxLines = 5
        // Without an enter action, the Enter key inserts a newline instead of running an IME
        // action.
        textareaEdit.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
        textareaEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        textareaEdit.isVerticalScrollBarEnabled = true
        // Scrolling inside the capped height depends on this movement method, and the touch
        // handling above exists to protect that scrolling.
        textareaEdit.movementMethod = ScrollingMovementMethod.getInstance()
        textareaEdit.background = fieldBackground(context, cardField.clickable)
        textareaEdit.compoundDrawablePadding = 0
        textareaEdit.gravity = Gravity.TOP or Gravity.START
        textareaEdit.textSize = 14f
        textareaEdit.minimumHeight = BpmCardUtils.dpToPx(context, 40f)
        textareaEdit.setMaxHeight(BpmCardUtils.dpToPx(context, 82f))
        textareaEdit.isEnabled = cardField.clickable
        val padding = BpmCardUtils.dpToPx(context, 8f)
        val padding2 = BpmCardUtils.dpToPx(context, 6f)
        textareaEdit.setPadding(padding, padding2, padding, padding2)
        // The watcher is added after setText, so the initial value is not written back, cached or
        // checked.
        textareaEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val value = s?.toString() ?: ""
                cardField.value = value
                msgId?.let { cacheKey ->
                    BpmCardInputCacheManager.putValue(
                        cacheKey, cardField.name, value
                    )
                }
                // The field's alignment value is used as the length limit and compared with
                // utf8Length. A limit of zero or less turns the check off.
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
        return textareaEdit
    }

    override fun validate(): Boolean {
        if (!super.validate()) {
            return false
        }
        val text = cardField.value
        val maxLength = cardField.alignment
        // A null or empty value always passes this check, and a passing value clears any earlier
        // error for this field.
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
