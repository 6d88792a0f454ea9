/*
 * A LinearLayout that treats a fixed height from its parent as a maximum and may measure twice.
 * The first pass measures with the adjusted height. If the width was not EXACTLY, a second pass
 * fixes the width and measures the children again against it.
 */
package com.galvonex.im.chat.model

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 *描述：根据子view实际高度的设置下当前宽高
 */
internal class WrapContentLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val modifyHeightSpec = heightMeasureSpec.let { heightSpec ->
            when (MeasureSpec.getMode(heightSpec)) {
                MeasureSpec.EXACTLY -> {
                    val measuredHeight = MeasureSpec.getSize(heightSpec)
                    // For example, EXACTLY 300px becomes AT_MOST 300px, so the layout can shrink
                    // to its children's height.
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST)
                }

                else -> heightSpec
            }
        }
        super.onMeasure(widthMeasureSpec, modifyHeightSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // Stops after one pass when the width is already EXACTLY or the measured width is 0.
        val measureWidth = measuredWidth.takeIf {
            widthMode != MeasureSpec.EXACTLY && measuredWidth > 0
        } ?: return

        val newWidth = when (widthMode) {
            MeasureSpec.AT_MOST -> {
                val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
                // With AT_MOST 720 the final width is 720, whatever the content width; a limit of
                // 0 falls back to the measured width.
                maxWidth.takeIf { it > 0 } ?: measuredWidth
            }

            else -> measureWidth // UNSPECIFIED
        }
        val modifyWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY)
        // The second pass uses the same modified height spec as the first.
        super.onMeasure(modifyWidthSpec, modifyHeightSpec)
    }
}
