/*
 * Holds the pixel sizes and theme colours used for markdown rendering. Fixed sizes are converted
 * from dp once, when the object first loads, using the application's display density. lineHeight,
 * quoteBarWidth and quoteOffset are converted on every read. Every colour getter asks SkinManager
 * on each read, so colours follow the current skin.
 */
package com.alnedex.im.markdown

import com.melvenix.android.config.MelvenixApplication
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager

object MarkdownConfig {
    val dividerHeight: Int = dpToPx(1F)
    val paragraphSpacing: Int = dpToPx(6F)
    val bulletIndent: Int = dpToPx(6F)
    val tableSpacing: Int = dpToPx(4F)
    val codeBlockMinHeight: Int = dpToPx(30F)
    val listItemGap: Int = dpToPx(2F)
    val codePadding: Int = dpToPx(8F)
    val tablePadding: Int = dpToPx(8F)
    val headingPadding: Int = dpToPx(10F)

    private val lineHeightDp = 2f
    private val quoteBarWidthDp = 2f
    private val quoteOffsetDp = 8f
    private fun dpToPx(value: Float): Int {
        // The result is cut off toward zero; for example, 6dp at density 2.75 gives 16.5 and then
        // 16 px.
        return (value * MelvenixApplication.getContext().resources.displayMetrics.density).toInt()
    }

    val lineHeight: Int
        get() = dpToPx(lineHeightDp)
    val quoteBarWidth: Int
        get() = dpToPx(quoteBarWidthDp)
    val quoteOffset: Int
        get() = quoteBarWidth + dpToPx(quoteOffsetDp)
    val textColor: Int
        get() = SkinManager.getColor(R.color.text_common_base_1)
    val rightChatTextColor: Int
        get() = SkinManager.getColor(R.color.text_chat_right_2)
    val tableBackgroundColor: Int
        get() = SkinManager.getColor(R.color.table_background)
    val chatTextColor: Int
        get() = SkinManager.getColor(R.color.text_chat_1)
    val headingScales: FloatArray
        get() = floatArrayOf(1.25f, 1.125f, 1.0f, 0.83f, 0.67f, 0.5f)

    val linkColor: Int
        get() = SkinManager.getColor(R.color.blue_common_3)
    val separatorColor: Int
        get() = SkinManager.getColor(R.color.seprator_line_timeline)
    val dividerColor: Int
        get() = separatorColor
    val bodyTextColor: Int
        get() = SkinManager.getColor(R.color.text_common_base_1)
    val paragraphTextColor: Int
        get() = SkinManager.getColor(R.color.text_chat_1)
    val backgroundColor: Int
        get() = SkinManager.getColor(R.color.background_common_4)
    val titleBackgroundColor: Int
        get() = SkinManager.getColor(R.color.background_markdown_title)
    val secondaryTextColor: Int
        get() = SkinManager.getColor(R.color.text_common_base_3)
    val headingTextColor: Int
        get() = SkinManager.getColor(R.color.text_chat_1)

    /**
     * Colours of the code block header (MarkdownCodeBlockUiStyle): the code text, the selected and
     * the unselected tab label, and the header/selected-tab fill. The names are the ones its
     * callers use; every one returns a colour.
     */
    fun getCodeBlockHeaderHeight(): Int = textColor

    fun getCodeBlockTextSize(): Int = headingTextColor

    fun getCodeBlockCornerRadius(): Int = secondaryTextColor

    fun getCodeBlockPadding(): Int = titleBackgroundColor

    /** 图片最大宽度, 仅接受正值 */
    var imageMaxWidth: Int = 0
        set(value) {
            // Zero or negative values are ignored, so the width keeps its previous value, which
            // starts at 0.
            if (value > 0) field = value
        }

    /** 图片内间距 */
    val imagePadding: Int = dpToPx(8F)
}
