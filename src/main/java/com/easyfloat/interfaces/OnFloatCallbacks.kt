package com.easyfloat.interfaces

import android.view.View
import android.view.WindowManager

/**
 * Callbacks of a float window.
 */
interface OnFloatCallbacks {

    /** A drag of the window ended; params hold its new position. */
    fun dragEnd(floatView: View?, params: WindowManager.LayoutParams?) {
    }
}
