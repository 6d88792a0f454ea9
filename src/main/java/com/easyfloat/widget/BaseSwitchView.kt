package com.easyfloat.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The drop area shown while a page is dragged: holds the area's layout and tells whether a
 * screen point lies inside it.
 */
open class BaseSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun contains(rawX: Float, rawY: Float): Boolean {
        if (!isAttachedToWindow) {
            return false
        }
        val rect = Rect()
        getGlobalVisibleRect(rect)
        return rect.contains(rawX.toInt(), rawY.toInt())
    }
}
