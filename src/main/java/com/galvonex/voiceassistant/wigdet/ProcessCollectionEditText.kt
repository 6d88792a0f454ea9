/*
 * Provides a multi-line input chip for custom text that uses the same skin colors as the checkbox
 * chip. Clicks and focus gains call onSelected, so a caller can treat typing here as picking this
 * option. The highlight background shows only while the view is selected or focused and holds
 * text. Each text change relayouts the view so it grows up to five lines.
 */
package com.galvonex.voiceassistant.wigdet

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager

class ProcessCollectionEditText(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatEditText(context, attrs) {

    /**
     * Invoked on click and whenever focus arrives, so a click that moves focus here triggers it
     * from both listeners.
     */
    var onSelected: (() -> Unit)? = null

    init {
        gravity = Gravity.CENTER_VERTICAL or Gravity.START
        minHeight = dpToPx(38)
        minWidth = dpToPx(92)
        setPadding(dpToPx(16), dpToPx(10), dpToPx(16), dpToPx(10))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(resolveTextColor())
        setHintTextColor(resolveHintColor())
        maxLines = 5
        includeFontPadding = false
        isSingleLine = false
        setHorizontallyScrolling(false)
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        background = null
        setSelectAllOnFocus(false)
        applyBackground(selected = false)

        setOnClickListener {
            onSelected?.invoke()
            requestEditFocus()
        }

        setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                onSelected?.invoke()
            }
            updateBackground()
        }

        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The relayout lets the height follow the line count. The background check makes
                // the highlight appear with the first character and disappear when the text is
                // cleared.
                requestLayout()
                updateBackground()
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    /**
     * A null or empty value falls back to the localized placeholder. Either way the hint gets a "+
     * " prefix and the typed text is cleared, which also drops the highlight.
     */
    fun setCustomText(text: String?) {
        val placeholder = text.orEmpty()
        hint = "+ ${if (placeholder.isEmpty()) FlutterMultiLangModel.getFormattedText("ai_interaction_custom_input_placeholder", null) else placeholder}"
        setText("")
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateBackground()
    }

    private fun updateBackground() {
        // Empty text is never highlighted, even while the view is selected or focused.
        val shouldHighlight = (isSelected || hasFocus()) && !text.isNullOrEmpty()
        applyBackground(selected = shouldHighlight)
    }

    private fun applyBackground(selected: Boolean) {
        setTextColor(resolveTextColor())
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(12).toFloat()
            setColor(if (selected) resolveCheckedBackgroundColor() else resolveNormalBackgroundColor())
        }
        // Reapplies the padding after each background swap so it stays at 16 dp horizontal and 10
        // dp vertical.
        setPadding(dpToPx(16), dpToPx(10), dpToPx(16), dpToPx(10))
    }

    private fun resolveNormalBackgroundColor(): Int {
        return SkinManager.getColor(R.color.assistant_process_collection_normal)
    }

    private fun resolveCheckedBackgroundColor(): Int {
        return SkinManager.getColor(R.color.assistant_process_collection_checked)
    }

    private fun resolveTextColor(): Int {
        return SkinManager.getColor(R.color.text_common_base_1)
    }

    private fun resolveHintColor(): Int {
        return SkinManager.getColor(R.color.text_common_base_1)
    }

    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun requestEditFocus() {
        requestFocus()
        // The keyboard is shown in a posted call that runs after the focus request is handled. If
        // the input service is unavailable, the cast yields null and no keyboard is shown.
        post {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
